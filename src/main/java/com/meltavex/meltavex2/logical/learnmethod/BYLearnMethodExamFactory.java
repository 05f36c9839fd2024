package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.ui.BYExamConfigActivity;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

/**
 * Creates the exam method (EXAM), which asks the cards in the order of the lessons, or in random
 * order when the exam settings say so.
 */
public class BYLearnMethodExamFactory extends BYLearnMethodFactory {

    public BYLearnMethodExamFactory() {
        setMethod(Method.EXAM);
    }

    @Override
    public BYLearnMethod createLearnMethod() {
        boolean random = new BYSharedPreferences(MeltaVex2.applicationContext).getBoolean(BYExamConfigActivity.EXAM_RANDOM_ORDER, false);
        return new BYLearnMethodExam(random ? BYLearnMethodExam.SequenceType.RANDOM : BYLearnMethodExam.SequenceType.ORDERED);
    }
}
