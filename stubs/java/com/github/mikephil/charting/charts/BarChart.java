// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** Draws BarData as bars (see BarLineChartBase.onDraw). */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Groups the bars of the sets side by side; see BarData.groupBars. Needs data to be set. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }
}
