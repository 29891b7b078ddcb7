// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** Width of one bar in x units. */
    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /**
     * Puts the n-th bar of every set side by side in group n. Groups start at fromX, each is
     * (barWidth + barSpace) * sets + groupSpace wide, and the entries' x move to their bar centres.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (IBarDataSet set : getDataSets()) {
            groups = Math.max(groups, set.getEntryCount());
        }
        for (int g = 0; g < groups; g++) {
            float x = fromX + groupSpace / 2f;
            for (IBarDataSet set : getDataSets()) {
                x += barSpace / 2f;
                if (g < set.getEntryCount()) {
                    set.getEntryForIndex(g).setX(x + mBarWidth / 2f);
                }
                x += mBarWidth + barSpace / 2f;
            }
            fromX = x + groupSpace / 2f;
        }
    }
}
