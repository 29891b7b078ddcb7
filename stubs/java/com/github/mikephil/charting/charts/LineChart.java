// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

/** Draws LineData: lines, fills, circles and values (see BarLineChartBase.onDraw). */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
