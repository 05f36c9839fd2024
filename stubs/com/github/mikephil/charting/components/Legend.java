// Stand-in for MPAndroidChart's Legend: the chart library is not served here (see PieChart).
package com.github.mikephil.charting.components;

/** The list of data set labels beside the chart; the stand-in chart draws none. */
public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
