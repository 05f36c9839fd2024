// Stand-in for MPAndroidChart's PieData: the chart library is not served here (see PieChart).
package com.github.mikephil.charting.data;

/** What a pie chart shows: one data set, or none after it was removed. */
public class PieData {
    private PieDataSet dataSet;
    private boolean drawValues = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** A pie holds one data set, so only index 0 removes anything. */
    public boolean removeDataSet(int index) {
        if (index != 0 || dataSet == null) return false;
        dataSet = null;
        return true;
    }

    /** Whether each slice's value is written on it. */
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** The chart reads the data set when it draws, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }
}
