/*
 * Adds pull-to-refresh and load-more to a ListView. A zero-height header row grows as the user
 * drags down at the top; releasing past refreshHeight holds it open and calls onRefresh. A footer
 * row calls onLoadMore when tapped or when scrolling stops with it in view. The refreshing and
 * loading flags block further pulls and loads until stopLoading clears them and collapses the
 * header.
 */
package com.cmcc.childweightmanagement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.childweightmanagement.R;

/**
 * A ListView with one header (pull-to-refresh) and a load-more footer. The header is always row 0,
 * so adapter item i is list position i + 1. While refresh or load-more is enabled, pulling down at
 * the top calls onRefresh, and tapping the footer or stopping a scroll at the end calls onLoadMore;
 * each is called once until stopLoading().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView headerText;
    private final TextView footerText;
    /**
     * 48 dp, e.g. 96 px at density 2: the pull needed to trigger a refresh.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing, loading;
    private float lastY = -1;
    /**
     * Header height from the current drag, growing at half the finger's travel.
     */
    private float pull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        refreshHeight = padding * 4;

        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // Zero height keeps the header out of sight until pulled.
        header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Not selectable, so taps on the header row do nothing.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setText(R.string.view_load_more);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Collapses any header left open; from now on touches go straight to the list.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Ends a refresh or a load-more, so the next pull or tap starts another. */
    public void stopLoading() {
        refreshing = false;
        loading = false;
        setHeaderHeight(0);
        footerText.setText(R.string.view_load_more);
    }

    private void startLoadMore() {
        // One load at a time, and none during a refresh.
        if (pullLoadEnable && !loading && !refreshing && listener != null) {
            loading = true;
            footerText.setText(R.string.view_loading);
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // The text sits in a LinearLayout, so its params are LinearLayout's.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        params.height = height;
        headerText.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh or load the header stays as set until stopLoading.
        if (!pullRefreshEnable || refreshing || loading) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only while the header row is at the top; once pulled, upward moves shrink it
                // again. A 100 px drag down gives pull 50.
                if (getFirstVisiblePosition() == 0 && (pull > 0 || dy > 0)) {
                    pull = Math.max(0, pull + dy / 2);
                    setHeaderHeight((int) pull);
                    headerText.setText(pull >= refreshHeight ? R.string.view_release_to_refresh
                            : R.string.view_pull_to_refresh);
                    // Consuming the move stops the list scrolling under the header; at pull 0 it
                    // falls through, so the list scrolls normally.
                    if (pull > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL counts as a release too; with no listener the header just collapses.
                if (pull >= refreshHeight && listener != null) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerText.setText(R.string.view_refreshing);
                    listener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                pull = 0;
                break;
        }
        // The list still sees DOWN, UP and unconsumed moves, so taps and scrolling keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer, so the last position is the footer: 10 items give
        // count 12 and the footer at 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
