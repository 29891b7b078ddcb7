// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

/** The data sets of one chart, with the extent of all their entries. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        int count = 0;
        if (mDataSets != null) {
            for (T set : mDataSets) {
                count += set.getEntryCount();
            }
        }
        return count;
    }

    /** {xMin, xMax, yMin, yMax} over all entries; call only when getEntryCount() > 0. */
    public float[] getExtent() {
        float[] e = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                e[0] = Math.min(e[0], entry.getX());
                e[1] = Math.max(e[1], entry.getX());
                e[2] = Math.min(e[2], entry.getY());
                e[3] = Math.max(e[3], entry.getY());
            }
        }
        return e;
    }
}
