package com.meltavex.meltavex2.model;

/**
 * A card with a text answer (a vocabulary card when isVocabCard()).
 */
public class BYFilecardText extends BYFilecard {

    private String answer;

    @Override
    public int getSpec() {
        return SPEC_TEXT;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
