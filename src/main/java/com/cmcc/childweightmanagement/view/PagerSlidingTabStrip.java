/*
 * setViewPager fills a horizontal row with one equally weighted TextView per adapter page and
 * listens for page changes. selectedPosition is the shared state. onPageSelected updates it,
 * restyles every tab and scrolls the new tab to the centre, while onDraw reads it to place the
 * indicator over the underline. Text setters restyle the tabs; line setters only redraw.
 * setViewPager must come after the pager has its adapter, since the adapter is read at once.
 */
package com.cmcc.childweightmanagement.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled from the adapter's page titles. Tapping a tab shows its
 * page; the current tab gets the selected text colour and an indicator line, over a thin
 * underline across the strip.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child. It holds the tabs in page order, so child i belongs to page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;

    /**
     * Index of the tab drawn in the selected colour and with the indicator, kept in step with the
     * pager by onPageSelected.
     */
    private int selectedPosition;

    private int textColor = Color.BLACK;
    private int selectedTextColor = Color.BLACK;
    /**
     * Kept in pixels, because updateTabStyles applies it with COMPLEX_UNIT_PX.
     */
    private int textSize;
    private int indicatorHeight;
    private int indicatorColor = Color.BLACK;
    private int underlineHeight;
    private int underlineColor = Color.LTGRAY;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textSize = (int) (14 * density);
        indicatorHeight = (int) (3 * density);
        // At least 1 px, even at densities below 1 such as 0.75.
        underlineHeight = Math.max(1, (int) density);
        // Fill viewport stretches the row to the strip's width so the weighted tabs share it;
        // setWillNotDraw(false) lets onDraw paint the lines.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                // Centres the tab: a tab with left 300 and width 100 in a 400 px strip scrolls to
                // 300 - 150 = 150. smoothScrollTo clamps targets outside the scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The row is rebuilt from scratch, so calling setViewPager again does not append a second
        // set of tabs.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy is needed so each click listener captures its own index and not the
            // loop variable.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMaxLines(1);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row's width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The initial selection is read from the pager, because onPageSelected only fires when the
        // page changes.
        selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    /**
     * Indicator and underline values are only used in onDraw, so invalidate is enough; text
     * changes go through updateTabStyles instead.
     */
    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Size and colour are reapplied to every tab, so only the tab at selectedPosition
            // keeps the selected colour.
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the full tab row, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // getChildAt returns null before any tabs exist, so the indicator is skipped. It is drawn
        // after the underline, so it covers the underline under the selected tab.
        View tab = tabsContainer.getChildAt(selectedPosition);
        if (tab != null) {
            paint.setColor(indicatorColor);
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        }
    }
}
