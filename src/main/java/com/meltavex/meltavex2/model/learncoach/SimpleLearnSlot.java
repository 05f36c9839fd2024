package com.meltavex.meltavex2.model.learncoach;

/**
 * The fields of a learn slot: its uuid, its status, its start time (ms), whether it comes back
 * every week, and the learn coach it belongs to (by uuid).
 */
public class SimpleLearnSlot {

    /** The state of a learn slot or a learn coach. */
    public enum Status {
        ACTIVE,
        REMOVED
    }

    private String uuid;
    private Status status;
    private long startTime;
    private boolean repeatWeekly;
    private SimpleLearnCoach learnCoach;

    public String getUuid() {
        return uuid;
    }

    public Status getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isRepeatWeekly() {
        return repeatWeekly;
    }

    public SimpleLearnCoach getLearnCoach() {
        return learnCoach;
    }
}
