/*
 * Draws a scrolling list of strings around a centred selection and turns vertical drags and flings
 * into selection changes. onDraw places item i at (i - mCurrentSelected) rows from the centre,
 * plus mMoveLen. onTouchEvent moves mMoveLen, stepping the selection every half row. On release it
 * picks a target row and hands the leftover offset to settle(), whose ValueAnimator eases it to
 * zero. A new touch, setData or setSelected first cancels that animation.
 */
package com.cmcc.childweightmanagement.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of strings. The selected item is drawn in the centre, its neighbours smaller
 * and fainter. Dragging or flinging moves the selection; when the finger lifts on a new item,
 * onSelect gets its text. setSelected does not call onSelect.
 */
public class PickerView extends View {

    /** Rows that fit in the view's height. */
    private static final int VISIBLE_ROWS = 5;

    /**
     * Stores the very list passed to setData, not a copy.
     */
    private List<String> mData = new ArrayList<>();
    /**
     * Index of the item drawn at the centre once mMoveLen is back to zero; setSelected(int) stores
     * it unchecked, so callers keep it within the data.
     */
    private int mCurrentSelected = 0;
    /** Offset of the items from their resting place, in pixels (positive: moved down). */
    private float mMoveLen = 0;
    private float mLastY;
    /**
     * Selection at ACTION_DOWN; on release onSelect fires only if the gesture ended on another
     * item.
     */
    private int mSelectedAtDown;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = Color.BLACK;
    private VelocityTracker mVelocityTracker;
    /**
     * The running settle animation, or null; a new touch cancels it and keeps the offset it had
     * reached.
     */
    private ValueAnimator mAnimator;
    private OnSelectListener mSelectListener;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> data) {
        stopAnimation();
        mData = data;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int index) {
        stopAnimation();
        mCurrentSelected = index;
        mMoveLen = 0;
        invalidate();
    }

    /** Selects the first item equal to text; an unknown text leaves the selection as it is. */
    public void setSelected(String text) {
        int index = mData.indexOf(text);
        if (index >= 0) {
            setSelected(index);
        }
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public String getmCurrentSelected() {
        return mData.get(mCurrentSelected);
    }

    public int getmCurrentSelectedIndex() {
        return mCurrentSelected;
    }

    /**
     * For example a 500 px tall view gives 100 px rows.
     */
    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of 36 dp, e.g. 360 px at density 2; resolveSize uses it under wrap_content and
        // gives way to an exact height.
        int defaultHeight = (int) (VISIBLE_ROWS * 36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float maxSize = row * 0.6f;
        // Runs from three rows above to three below the selection, one more each side than fit, so
        // rows sliding in while mMoveLen is non-zero are drawn too.
        for (int i = mCurrentSelected - VISIBLE_ROWS / 2 - 1; i <= mCurrentSelected + VISIBLE_ROWS / 2 + 1; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            // Example: height 500, centre 250, row 100, the next item with mMoveLen -30 lands at
            // 320; scale is 1 - 70/250 = 0.72, giving text size 60 × 0.86 = 51.6 and alpha 200.
            float y = centerY + (i - mCurrentSelected) * row + mMoveLen;
            // 1 at the centre, 0 at the top and bottom edges
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / centerY);
            mPaint.setTextSize(maxSize * (0.5f + 0.5f * scale));
            mPaint.setColor(mColor);
            mPaint.setAlpha((int) (60 + 195 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's vertical middle, not its
            // baseline, on y.
            canvas.drawText(mData.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the gesture is not consumed and no tracker is obtained.
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                mLastY = event.getY();
                mSelectedAtDown = mCurrentSelected;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                float row = rowHeight();
                // Each half row past centre steps the selection and takes one row off the offset,
                // so the items stay put on screen: row 100 and offset 130 give one item earlier
                // and offset 30.
                while (mMoveLen > row / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= row;
                }
                while (mMoveLen < -row / 2 && mCurrentSelected < mData.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += row;
                }
                // Only bites at the ends of the list, where no step is left; the drag stops half a
                // row past the first or last item.
                mMoveLen = Math.max(-row / 2, Math.min(row / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                float distance = mMoveLen;
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    // a fling travels about a fifth of a second's worth of its speed
                    distance += velocity * 0.2f;
                }
                // Downward travel means earlier items. Example: selected 5, offset 20, velocity
                // 1500 px/s, row 100: distance 20 + 300 = 320, round(3.2) = 3, target 2.
                int target = mCurrentSelected - Math.round(distance / rowHeight());
                target = Math.max(0, Math.min(mData.size() - 1, target));
                // keep the items where they are drawn, then let them settle on the target
                mMoveLen += (target - mCurrentSelected) * rowHeight();
                // In that example the offset becomes 20 - 300 = -280, 2.8 rows from rest.
                mCurrentSelected = target;
                settle();
                // Fires at release, while settle() is still moving the items.
                if (mCurrentSelected != mSelectedAtDown && mSelectListener != null) {
                    mSelectListener.onSelect(mData.get(mCurrentSelected));
                }
                break;
        }
        return true;
    }

    private void settle() {
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0f);
        // 150 ms plus 100 ms per row of offset, capped at 600; the -280 px example gives 430 ms.
        mAnimator.setDuration((long) Math.min(600, 150 + 100 * Math.abs(mMoveLen) / rowHeight()));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
