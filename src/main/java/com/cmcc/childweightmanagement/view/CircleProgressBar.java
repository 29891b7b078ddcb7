/*
 * The arc's start angle is read from the uptime clock on every draw, and each draw schedules the
 * next one about 40 ms later. The arc therefore spins at a fixed rate, however often it is
 * redrawn.
 */
package com.cmcc.childweightmanagement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.cmcc.childweightmanagement.R;

/**
 * An indeterminate spinner: a three-quarter arc that turns once a second while the view is shown.
 */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.basic_green));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 24 dp default is converted to pixels; resolveSize lets an exact spec, or a smaller
        // at-most spec, override it.
        int size = (int) (24 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 2.5f * density;
        paint.setStrokeWidth(stroke);
        // Subtracting the stroke width keeps the 2.5 dp round-capped stroke inside the view's
        // bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Example: an uptime ending in 250 ms gives 250 * 360 / 1000 = 90 degrees. drawArc
        // measures from the right-hand side, clockwise, so the arc starts at the bottom.
        float angle = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
        canvas.drawArc(oval, angle, 270, false, paint);
        if (isShown()) {
            // the next frame; drawing stops while the view is hidden
            postInvalidateDelayed(40);
        }
    }
}
