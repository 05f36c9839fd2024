package com.meltavex.meltavex2.model.learncoach;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a learn coach: its uuid and name, its status, the cloud ids of the lessons it has
 * the user learn and its deadline (ms), after which no reminder is scheduled.
 */
public class SimpleLearnCoach {

    private String uuid;
    private String name;
    private SimpleLearnSlot.Status status;
    private List<Long> lessonIds = new ArrayList<>();
    private long deadline;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public SimpleLearnSlot.Status getStatus() {
        return status;
    }

    public List<Long> getLessonIds() {
        return lessonIds;
    }

    public long getDeadline() {
        return deadline;
    }
}
