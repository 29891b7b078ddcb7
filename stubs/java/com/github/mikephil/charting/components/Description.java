// Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting): only the members this app calls, written from its callers.
package com.github.mikephil.charting.components;

/** The chart's description; this app only switches it off, and the stand-in has no text to draw. */
public class Description extends ComponentBase {
}
