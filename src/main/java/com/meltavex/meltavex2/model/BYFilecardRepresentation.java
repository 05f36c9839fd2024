/*
 * Plain holder that links a card and its lesson to one learn method id. It also carries the
 * learning progress that BYLongTermMemory reads to work out when the card is next due.
 */
package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * A card as a learn method sees it: its box, whether it takes part, and when it was last learned.
 */
public class BYFilecardRepresentation implements Serializable {

    private long filecardId;
    private long lessonId;
    private int learnMethodId;
    /**
     * 0 means never learned. BYLongTermMemory treats any box below 1 as due at once, and for boxes
     * 1 to 6 it reads the setting box_n_days.
     */
    private int box;
    private boolean active;
    /**
     * Time in ms. BYLongTermMemory adds days times ONE_DAY_IN_MILLIS to it, so box 2 with 3 days
     * set gives lastLearned plus 259200000.
     */
    private long lastLearned;
    private boolean favourite;

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public int getLearnMethodId() {
        return learnMethodId;
    }

    public void setLearnMethodId(int learnMethodId) {
        this.learnMethodId = learnMethodId;
    }

    public int getBox() {
        return box;
    }

    public void setBox(int box) {
        this.box = box;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getLastLearned() {
        return lastLearned;
    }

    public void setLastLearned(long lastLearned) {
        this.lastLearned = lastLearned;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
