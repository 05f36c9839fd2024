package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The home screen's picker of the overall entry and the categories (or lessons) whose pie charts
 * are shown (contentview_home_piechart, np_categories).
 */
public class BYPieChartNumberpicker extends NumberPicker {

    public BYPieChartNumberpicker(Context context) {
        super(context);
    }

    public BYPieChartNumberpicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYPieChartNumberpicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
