package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.util.AttributeSet;

import com.meltavex.meltavex2.R;

/** The beam of the cards that fall due on a coming day. */
public class BYStatisticsBeamViewProspect extends BYStatisticsBeamView {

    public BYStatisticsBeamViewProspect(Context context) {
        super(context);
    }

    public BYStatisticsBeamViewProspect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int defaultColor() {
        return R.color.box_2_color;
    }
}
