// Stand-in for MPAndroidChart's PieEntry: the chart library is not served here (see PieChart).
package com.github.mikephil.charting.data;

/** One slice's value. */
public class PieEntry {
    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
