package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * One answer of a multiple-choice card, with its explanation and whether it is right.
 */
public class BYChoice implements Serializable {

    private long choiceId;
    private long filecardId;
    private String answer;
    private String explanation;
    private boolean right;

    /** Ties the choice to its card; the card's id is taken when it has one. */
    public void setFilecard(BYFilecardMultipleChoice filecard) {
        this.filecardId = filecard.getFilecardId();
    }

    public long getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(long choiceId) {
        this.choiceId = choiceId;
    }

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }
}
