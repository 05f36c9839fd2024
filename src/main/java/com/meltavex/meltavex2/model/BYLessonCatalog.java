package com.meltavex.meltavex2.model;

/**
 * A lesson that holds cards and sub-lessons (any lesson that is not multimedia), with their counts
 * as loaded.
 */
public class BYLessonCatalog extends BYLesson {

    private int numberOfFilecards;
    private int numberOfSubLessons;

    public int getNumberOfFilecards() {
        return numberOfFilecards;
    }

    public void setNumberOfFilecards(int numberOfFilecards) {
        this.numberOfFilecards = numberOfFilecards;
    }

    public int getNumberOfSubLessons() {
        return numberOfSubLessons;
    }

    public void setNumberOfSubLessons(int numberOfSubLessons) {
        this.numberOfSubLessons = numberOfSubLessons;
    }
}
