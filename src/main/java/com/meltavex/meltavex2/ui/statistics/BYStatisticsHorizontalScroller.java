package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** Scrolls the day columns of the success and diligence statistics; starts at the latest day. */
public class BYStatisticsHorizontalScroller extends HorizontalScrollView {

    public BYStatisticsHorizontalScroller(Context context) {
        super(context);
    }

    public BYStatisticsHorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            fullScroll(FOCUS_RIGHT);
        }
    }
}
