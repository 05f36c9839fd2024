/*
 * Adds nothing to ScrollView: it scrolls, measures and lays out its one child as a ScrollView
 * does, with no jump to the end as the horizontal scroller makes.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** Scrolls the day rows of the prospect statistics. */
public class BYStatisticsVerticalScroller extends ScrollView {

    public BYStatisticsVerticalScroller(Context context) {
        super(context);
    }

    public BYStatisticsVerticalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
