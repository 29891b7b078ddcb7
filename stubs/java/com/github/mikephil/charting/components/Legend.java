// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.components;

/** When enabled, the chart draws one colour box and label per data set below the chart. */
public class Legend extends ComponentBase {
}
