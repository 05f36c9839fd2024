package com.meltavex.meltavex2.model.learncoach;

/**
 * One learn coach as the server and the learn coach screen send it: {"learnCoach": {...}}, the
 * same wrapping that the push message's body has.
 */
public class LearnCoach {

    private SimpleLearnCoach learnCoach;

    public SimpleLearnCoach getLearnCoach() {
        return learnCoach;
    }
}
