// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.components;

/** A vertical axis; the chart has one on the left and one on the right. */
public class YAxis extends AxisBase {
}
