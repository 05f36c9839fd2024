/*
 * Swaps the base beam's box 1 starting colour for box 4's; filling, clamping and orientation stay
 * the base beam's.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.util.AttributeSet;

import com.meltavex.meltavex2.R;

/** The beam of a day's learning time. */
public class BYStatisticsBeamViewDiligence extends BYStatisticsBeamView {

    public BYStatisticsBeamViewDiligence(Context context) {
        super(context);
    }

    public BYStatisticsBeamViewDiligence(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The base constructor calls this, so the beam has this colour until setBeam gives another.
     */
    @Override
    protected int defaultColor() {
        return R.color.box_4_color;
    }
}
