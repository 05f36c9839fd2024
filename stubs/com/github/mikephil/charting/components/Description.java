// Stand-in for MPAndroidChart's Description: the chart library is not served here (see PieChart).
package com.github.mikephil.charting.components;

/** A text drawn in a corner of the chart. */
public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
