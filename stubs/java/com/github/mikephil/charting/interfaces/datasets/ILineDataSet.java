// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A data set drawn as a line. */
public interface ILineDataSet extends IDataSet<Entry> {

    float getLineWidth();

    /** {line length, space length, phase} in dp, or null for a solid line. */
    float[] getDashedLine();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    /** Colour of the circle at entry index (the colour list repeats). */
    int getCircleColor(int index);

    boolean isDrawCircleHoleEnabled();

    boolean isDrawHighlightIndicatorsEnabled();
}
