package com.meltavex.meltavex2.logical.learnmethod;

/** Creates the exam method (EXAM), which asks the cards in the order of the lessons. */
public class BYLearnMethodExamFactory extends BYLearnMethodFactory {

    public BYLearnMethodExamFactory() {
        setMethod(Method.EXAM);
    }

    @Override
    public BYLearnMethod createLearnMethod() {
        return new BYLearnMethodExam(BYLearnMethodExam.SequenceType.ORDERED);
    }
}
