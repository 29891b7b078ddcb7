// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Chart with an x axis and two y axes. onDraw is the one drawing path for line and bar data: grid,
 * axis lines, lines (fill, dashes, circles), bars, values, highlight, axis labels and legend. A drag
 * moves the visible x window, a pinch (when scaling is enabled) resizes it, a tap highlights the
 * nearest entry. All data is plotted against the left axis; the right axis repeats its scale.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private float mVisibleXRangeMinimum = 0f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private int mMaxVisibleCount = 100;

    /** Visible x window (start and width in x units), set on the first draw after setData. */
    private float mViewStart = Float.NaN;
    private float mViewWidth = Float.NaN;
    /** Tapped entry (data set index, entry index), -1 when none. */
    private int mHighlightSet = -1;
    private int mHighlightEntry = -1;

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();
    private final DecimalFormat mValueFormat = new DecimalFormat("0.0");
    private float mXMin, mXMax, mYMin, mYMax;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mDragEnabled || mScaleDetector.isInProgress() || mViewWidth >= mXMax - mXMin) {
                    return false;
                }
                mViewStart += distanceX / mContent.width() * mViewWidth;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightNearest(e.getX());
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Unlike the library, where enabled scaling zooms both the x and the y axis, this
            // stub's pinch only resizes the visible x window; the y range always stays the full
            // data range.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float focus = mViewStart + (detector.getFocusX() - mContent.left) / mContent.width() * mViewWidth;
                float width = mViewWidth / detector.getScaleFactor();
                mViewStart = focus - (focus - mViewStart) * width / mViewWidth;
                mViewWidth = width;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
        });
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** At most this many x units are visible at once (limits pinching out). */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** At least this many x units are visible at once (limits pinching in). */
    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
        invalidate();
    }

    /** Values are drawn only while the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
        invalidate();
    }

    @Override
    public void setData(T data) {
        mViewStart = Float.NaN;
        mViewWidth = Float.NaN;
        mHighlightSet = -1;
        mHighlightEntry = -1;
        super.setData(data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getEntryCount() == 0 || Float.isNaN(mViewWidth)) {
            return false;
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike MPAndroidChart, whose drawing of this chart also draws the description text set
        // through getDescription, this stub's drawing never draws the description.
        super.onDraw(canvas);
        float d = mDensity;
        mPaint.setPathEffect(null);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(12f * d);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }

        // Axis ranges, and the visible x window inside the x range
        boolean bars = mData instanceof BarData;
        float barWidth = bars ? ((BarData) mData).getBarWidth() : 0f;
        float[] ext = mData.getExtent();
        float[] xr = mXAxis.computeRange(ext[0] - barWidth / 2f, ext[1] + barWidth / 2f, 0f, 0f);
        float[] yr = bars
                ? mAxisLeft.computeRange(Math.min(ext[2], 0f), Math.max(ext[3], 0f), ext[2] < 0f ? 0.1f : 0f, 0.1f)
                : mAxisLeft.computeRange(ext[2], ext[3], 0.1f, 0.1f);
        mXMin = xr[0];
        mXMax = xr[1];
        mYMin = yr[0];
        mYMax = yr[1];
        float full = mXMax - mXMin;
        if (Float.isNaN(mViewWidth)) {
            mViewWidth = full;
            mViewStart = mXMin;
        }
        mViewWidth = Math.min(Math.max(Math.min(mViewWidth, mVisibleXRangeMaximum), mVisibleXRangeMinimum), full);
        mViewStart = Math.max(mXMin, Math.min(mViewStart, mXMax - mViewWidth));

        // Labels, then the content area left over by them
        float[] xValues = axisValues(mXAxis, mViewStart, mViewStart + mViewWidth);
        float[] yValues = axisValues(mAxisLeft, mYMin, mYMax);
        String[] leftLabels = axisLabels(mAxisLeft, yValues, mYMax - mYMin);
        String[] rightLabels = axisLabels(mAxisRight, yValues, mYMax - mYMin);
        float left = 8f * d;
        float right = 8f * d;
        float top = 12f * d;
        float bottom = 8f * d;
        if (mAxisLeft.isEnabled()) {
            left += maxTextWidth(leftLabels, mAxisLeft.getTextSize() * d) + 4f * d;
        }
        if (mAxisRight.isEnabled()) {
            right += maxTextWidth(rightLabels, mAxisRight.getTextSize() * d) + 4f * d;
        }
        float xTextSize = mXAxis.getTextSize() * d;
        boolean xAtBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xStep = xValues.length > 1 ? xValues[1] - xValues[0] : mViewWidth;
        float xShift = mXAxis.isCenterAxisLabelsEnabled() ? xStep / 2f : 0f;
        String[] xLabels = axisLabels(mXAxis, shiftAll(xValues, xShift), mViewWidth);
        if (mXAxis.isEnabled()) {
            // room for half of a label centred on the left or right end
            float half = maxTextWidth(xLabels, xTextSize) / 2f;
            left = Math.max(left, half + 2f * d);
            right = Math.max(right, half + 2f * d);
            if (xAtBottom) {
                bottom += xTextSize + 4f * d;
            } else {
                top += xTextSize + 4f * d;
            }
        }
        if (mLegend.isEnabled()) {
            bottom += mLegend.getTextSize() * d + 8f * d;
        }
        mContent.set(left, top, getWidth() - right, getHeight() - bottom);
        if (mContent.width() <= 0f || mContent.height() <= 0f) {
            return;
        }

        // Grid lines
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            setLinePaint(mXAxis.getGridColor(), mXAxis.getGridLineWidth());
            for (float v : xValues) {
                float x = toPixelX(v);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                setLinePaint(axis.getGridColor(), axis.getGridLineWidth());
                for (float v : yValues) {
                    float y = toPixelY(v);
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
            }
        }

        // Data, clipped to the content area
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        canvas.save();
        canvas.clipRect(mContent);
        for (int s = 0; s < sets.size(); s++) {
            if (sets.get(s) instanceof ILineDataSet) {
                drawLineSet(canvas, (ILineDataSet) sets.get(s), s);
            } else if (sets.get(s) instanceof IBarDataSet) {
                drawBarSet(canvas, (IBarDataSet) sets.get(s), s, barWidth);
            }
        }
        canvas.restore();
        for (IDataSet<? extends Entry> set : sets) {
            drawValues(canvas, set);
        }

        // Axis lines
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            setLinePaint(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth());
            float y = xAtBottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            setLinePaint(mAxisLeft.getAxisLineColor(), mAxisLeft.getAxisLineWidth());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            setLinePaint(mAxisRight.getAxisLineColor(), mAxisRight.getAxisLineWidth());
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }

        // Axis labels
        mPaint.setStyle(Paint.Style.FILL);
        if (mXAxis.isEnabled()) {
            setTextPaint(mXAxis.getTextColor(), xTextSize, Paint.Align.CENTER);
            float y = xAtBottom ? mContent.bottom + 4f * d + xTextSize : mContent.top - 4f * d;
            float eps = mViewWidth * 1e-4f;
            for (int i = 0; i < xValues.length; i++) {
                float v = xValues[i] + xShift;
                if (v >= mViewStart - eps && v <= mViewStart + mViewWidth + eps) {
                    canvas.drawText(xLabels[i], toPixelX(v), y, mPaint);
                }
            }
        }
        drawYLabels(canvas, mAxisLeft, yValues, leftLabels, Paint.Align.RIGHT, mContent.left - 4f * d);
        drawYLabels(canvas, mAxisRight, yValues, rightLabels, Paint.Align.LEFT, mContent.right + 4f * d);

        // Legend: one colour box and label per data set, along the bottom
        if (mLegend.isEnabled()) {
            float size = mLegend.getTextSize() * d;
            float x = mContent.left;
            float y = getHeight() - 4f * d;
            setTextPaint(mLegend.getTextColor(), size, Paint.Align.LEFT);
            for (IDataSet<? extends Entry> set : sets) {
                mPaint.setColor(set.getColor());
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mPaint);
                x += size * 0.8f + 4f * d;
                mPaint.setColor(mLegend.getTextColor());
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, mPaint);
                x += mPaint.measureText(label) + 12f * d;
            }
        }
    }

    private void drawLineSet(Canvas canvas, ILineDataSet set, int setIndex) {
        float d = mDensity;
        int count = visibleCount(set.getEntryCount());
        if (count == 0) {
            return;
        }
        mPath.reset();
        float firstX = 0f;
        float lastX = 0f;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY() * mPhaseY);
            if (i == 0) {
                mPath.moveTo(x, y);
                firstX = x;
            } else {
                mPath.lineTo(x, y);
            }
            lastX = x;
        }
        if (set.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(mPath);
            fill.lineTo(lastX, mContent.bottom);
            fill.lineTo(firstX, mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xFFFFFF));
            canvas.drawPath(fill, mPaint);
        }
        if (count > 1) {
            setLinePaint(set.getColor(), set.getLineWidth());
            float[] dash = set.getDashedLine();
            if (dash != null) {
                mPaint.setPathEffect(new DashPathEffect(new float[]{dash[0] * d, dash[1] * d}, dash[2] * d));
            }
            canvas.drawPath(mPath, mPaint);
            mPaint.setPathEffect(null);
        }
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            float radius = set.getCircleRadius() * d;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toPixelX(e.getX());
                float y = toPixelY(e.getY() * mPhaseY);
                mPaint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, mPaint);
                }
            }
        }
        if (setIndex == mHighlightSet && mHighlightEntry < count && set.isDrawHighlightIndicatorsEnabled()) {
            Entry e = set.getEntryForIndex(mHighlightEntry);
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY() * mPhaseY);
            setLinePaint(set.getHighLightColor(), 1f);
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }

    private void drawBarSet(Canvas canvas, IBarDataSet set, int setIndex, float barWidth) {
        int count = visibleCount(set.getEntryCount());
        float base = toPixelY(Math.max(mYMin, Math.min(0f, mYMax)));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float l = toPixelX(e.getX() - barWidth / 2f);
            float r = toPixelX(e.getX() + barWidth / 2f);
            float y = toPixelY(e.getY() * mPhaseY);
            mPaint.setColor(set.getColor());
            canvas.drawRect(l, Math.min(y, base), r, Math.max(y, base), mPaint);
            if (setIndex == mHighlightSet && i == mHighlightEntry) {
                mPaint.setColor((set.getHighLightAlpha() << 24) | (set.getHighLightColor() & 0xFFFFFF));
                canvas.drawRect(l, Math.min(y, base), r, Math.max(y, base), mPaint);
            }
        }
    }

    private void drawValues(Canvas canvas, IDataSet<? extends Entry> set) {
        // The library compares the entry count with this limit multiplied by the current zoom
        // scale, so zooming in can bring values back; this stub compares the full entry count at
        // every zoom.
        if (!set.isDrawValuesEnabled() || mData.getEntryCount() >= mMaxVisibleCount) {
            return;
        }
        float d = mDensity;
        float offset = 3f * d;
        if (set instanceof ILineDataSet && ((ILineDataSet) set).isDrawCirclesEnabled()) {
            offset += ((ILineDataSet) set).getCircleRadius() * d;
        }
        // Unlike the library, this stub draws values always in black with a fixed one-decimal
        // format and ignores each data set's value text colour and value formatter.
        setTextPaint(Color.BLACK, set.getValueTextSize() * d, Paint.Align.CENTER);
        int count = visibleCount(set.getEntryCount());
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = toPixelX(e.getX());
            if (x >= mContent.left - 1f && x <= mContent.right + 1f) {
                canvas.drawText(mValueFormat.format(e.getY()), x, toPixelY(e.getY() * mPhaseY) - offset, mPaint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, String[] labels, Paint.Align align, float x) {
        if (!axis.isEnabled()) {
            return;
        }
        float size = axis.getTextSize() * mDensity;
        setTextPaint(axis.getTextColor(), size, align);
        float shift = axis.isCenterAxisLabelsEnabled() && values.length > 1 ? (values[1] - values[0]) / 2f : 0f;
        for (int i = 0; i < values.length; i++) {
            if (values[i] + shift <= mYMax) {
                canvas.drawText(labels[i], x, toPixelY(values[i] + shift) + size * 0.35f, mPaint);
            }
        }
    }

    /** Label positions from min to max: labelCount of them when forced, else at a rounded step. */
    private static float[] axisValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        float range = max - min;
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + range * i / (count - 1);
            }
            return values;
        }
        double raw = Math.max(range / count, axis.getGranularity());
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude;
        double first = Math.ceil(min / step) * step;
        int n = 0;
        while (first + n * step <= max + step * 1e-4) {
            n++;
        }
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    /** Texts through the axis' value formatter, else with as many decimals as the step needs. */
    private String[] axisLabels(AxisBase axis, float[] values, float span) {
        String[] labels = new String[values.length];
        float step = values.length > 1 ? Math.abs(values[1] - values[0]) : span;
        int decimals = step >= 1f || step <= 0f ? 0 : (int) Math.ceil(-Math.log10(step));
        for (int i = 0; i < values.length; i++) {
            labels[i] = axis.getValueFormatter() != null
                    ? axis.getValueFormatter().getFormattedValue(values[i], axis)
                    : String.format("%." + decimals + "f", values[i]);
        }
        return labels;
    }

    private static float[] shiftAll(float[] values, float shift) {
        float[] shifted = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            shifted[i] = values[i] + shift;
        }
        return shifted;
    }

    private float maxTextWidth(String[] texts, float size) {
        mPaint.setTextSize(size);
        float max = 0f;
        for (String text : texts) {
            max = Math.max(max, mPaint.measureText(text));
        }
        return max;
    }

    private void setLinePaint(int color, float widthDp) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(widthDp * mDensity);
    }

    private void setTextPaint(int color, float size, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setTextSize(size);
        mPaint.setTextAlign(align);
    }

    /** Entries drawn so far by an x animation. */
    private int visibleCount(int count) {
        return mPhaseX >= 1f ? count : Math.min(count, (int) Math.ceil(count * mPhaseX));
    }

    private float toPixelX(float x) {
        return mContent.left + (x - mViewStart) / mViewWidth * mContent.width();
    }

    private float toPixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** A tap marks the entry nearest in x among sets with highlighting on; tapping it again clears it. */
    private void highlightNearest(float touchX) {
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        int bestSet = -1;
        int bestEntry = -1;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<? extends Entry> set = sets.get(s);
            for (int i = 0; set.isHighlightEnabled() && i < set.getEntryCount(); i++) {
                float distance = Math.abs(toPixelX(set.getEntryForIndex(i).getX()) - touchX);
                if (distance < best) {
                    best = distance;
                    bestSet = s;
                    bestEntry = i;
                }
            }
        }
        if (bestSet == mHighlightSet && bestEntry == mHighlightEntry) {
            bestSet = -1;
            bestEntry = -1;
        }
        mHighlightSet = bestSet;
        mHighlightEntry = bestEntry;
        invalidate();
    }
}
