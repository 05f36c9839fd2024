package com.meltavex.meltavex2.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A cloze card: the answer is HTML whose inputs (marked by a uuid attribute) are the gaps; the
 * clozed map gives each gap's item by that uuid.
 */
public class BYFilecardCloze extends BYFilecard {

    private String answer;
    private boolean casesensitive;
    private boolean pretendingPossibleAnswers;
    private Map<String, BYClozeInputItem> clozedMap = new HashMap<>();

    @Override
    public int getSpec() {
        return SPEC_CLOZE;
    }

    public Map<String, BYClozeInputItem> getClozedMap() {
        return clozedMap;
    }

    public void setClozedMap(Map<String, BYClozeInputItem> clozedMap) {
        this.clozedMap = clozedMap;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isCasesensitive() {
        return casesensitive;
    }

    public void setCasesensitive(boolean casesensitive) {
        this.casesensitive = casesensitive;
    }

    public boolean isPretendingPossibleAnswers() {
        return pretendingPossibleAnswers;
    }

    public void setPretendingPossibleAnswers(boolean pretendingPossibleAnswers) {
        this.pretendingPossibleAnswers = pretendingPossibleAnswers;
    }
}
