package com.meltavex.meltavex2.model.learncoach;

/**
 * One learn slot (a planned learning time of a learn coach) as the server and the learn coach
 * screen send it: {"learnSlot": {...}}.
 */
public class LearnSlot {

    private SimpleLearnSlot learnSlot;

    public SimpleLearnSlot getLearnSlot() {
        return learnSlot;
    }
}
