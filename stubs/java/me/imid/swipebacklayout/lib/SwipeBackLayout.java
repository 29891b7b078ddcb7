// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): only the members this app calls, written from its callers.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content. A drag that starts at the left edge slides the content to the
 * right; released past a third of the width it finishes the activity, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float FINISH_THRESHOLD = 1f / 3f;
    private static final int EDGE_SIZE_DP = 20;

    private final int mEdgeSize;
    private final int mTouchSlop;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Turns the edge swipe on or off. */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the decor view's child (the whole window content) into this layout, gives it the
     * theme's window background, and puts this layout into the decor view in its place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN was already seen by onInterceptTouchEvent
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            track(ev);
        }
        return mTracking;
    }

    /** Follows one edge drag; returns true while the content is being dragged. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = mEnable && mContentView != null && ev.getX() <= mEdgeSize;
                mDragging = false;
                mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mDragging && ev.getX() - mDownX > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mContentView.setTranslationX(Math.max(0f, ev.getX() - mDownX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = mDragging;
                mTracking = false;
                mDragging = false;
                if (dragged) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mContentView.getTranslationX() > getWidth() * FINISH_THRESHOLD) {
                        // Slid out: finish without a second exit animation
                        mContentView.setTranslationX(getWidth());
                        mActivity.finish();
                        mActivity.overridePendingTransition(0, 0);
                    } else {
                        mContentView.setTranslationX(0f);
                    }
                }
                return dragged;
        }
        return mDragging;
    }
}
