package com.meltavex.meltavex2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A multiple-choice card: the question and its choices, of which some are right.
 */
public class BYFilecardMultipleChoice extends BYFilecard {

    private List<BYChoice> choices = new ArrayList<>();

    @Override
    public int getSpec() {
        return SPEC_MULTIPLE_CHOICE;
    }

    public List<BYChoice> getChoices() {
        return choices;
    }

    public void setChoices(List<BYChoice> choices) {
        this.choices = choices;
    }

    public void addChoice(BYChoice choice) {
        choices.add(choice);
    }
}
