/*
 * Keeps the chosen lessons as a list of lesson ids. It walks the lesson tree through the lesson
 * DAO, loading each lesson's sublessons with loadLessons(lesson, false) and recursing into each
 * one. The given lesson itself is never added, removed or counted, only the lessons below it. None
 * of the methods sets changed or lastModified, so the sync state stays as it was after a selection
 * changes.
 */
package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.ui.list.BYLessonsListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of a category that the user chose to learn with one learn method.
 */
public class BYLearnSelection implements Serializable {

    private long learnSelectionId;
    private Long cloudId;
    private long categoryId;
    private int learnMethodId;
    private List<Long> lessonIds = new ArrayList<>();
    private boolean changed;
    private long lastModified;

    /** Selects every lesson below the given one, at all depths. */
    public void addRecursiveSelectionOfSublessons(BYLesson lesson) {
        for (BYLesson sublesson : MeltaVex2.dataManager().getLessonDAO().loadLessons(lesson, false)) {
            // The contains check keeps each id in the list only once, so selecting the same
            // subtree twice adds nothing.
            if (!lessonIds.contains(sublesson.getLessonId())) {
                lessonIds.add(sublesson.getLessonId());
            }
            // Recurses even when the id was already in the list, so deeper lessons that are
            // missing from it are still added.
            addRecursiveSelectionOfSublessons(sublesson);
        }
    }

    /** Deselects every lesson below the given one, at all depths. */
    public void removeRecursiveSelectionOfSublessons(BYLesson lesson) {
        for (BYLesson sublesson : MeltaVex2.dataManager().getLessonDAO().loadLessons(lesson, false)) {
            // Boxing picks List.remove(Object), which drops the first equal id and does nothing
            // when the id is absent.
            lessonIds.remove(Long.valueOf(sublesson.getLessonId()));
            removeRecursiveSelectionOfSublessons(sublesson);
        }
    }

    /** Whether none, some or all of the lessons below the given one, at all depths, are selected. */
    public BYLessonsListItem.SubLessonLearnSelection getSublessonLearnSelectionState(BYLesson lesson) {
        // Slot 0 counts the selected sublessons and slot 1 counts all of them. The recursion
        // shares this one array, so every level adds to the same totals.
        int[] selectedAndAll = new int[2];
        countSublessons(lesson, selectedAndAll);
        if (selectedAndAll[1] == 0) {
            return BYLessonsListItem.SubLessonLearnSelection.NOSUBLESSONS;
        }
        if (selectedAndAll[0] == 0) {
            return BYLessonsListItem.SubLessonLearnSelection.NOTHINGSELECTED;
        }
        // For example, 2 of 3 sublessons selected gives SOMESELECTED, and 3 of 3 gives
        // ALLSELECTED.
        return selectedAndAll[0] == selectedAndAll[1] ? BYLessonsListItem.SubLessonLearnSelection.ALLSELECTED
                : BYLessonsListItem.SubLessonLearnSelection.SOMESELECTED;
    }

    private void countSublessons(BYLesson lesson, int[] selectedAndAll) {
        for (BYLesson sublesson : MeltaVex2.dataManager().getLessonDAO().loadLessons(lesson, false)) {
            // Ids in the list that are not below this lesson change neither count.
            if (lessonIds.contains(sublesson.getLessonId())) {
                selectedAndAll[0]++;
            }
            selectedAndAll[1]++;
            countSublessons(sublesson, selectedAndAll);
        }
    }

    public long getLearnSelectionId() {
        return learnSelectionId;
    }

    public void setLearnSelectionId(long learnSelectionId) {
        this.learnSelectionId = learnSelectionId;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getLearnMethodId() {
        return learnMethodId;
    }

    public void setLearnMethodId(int learnMethodId) {
        this.learnMethodId = learnMethodId;
    }

    public List<Long> getLessonIds() {
        return lessonIds;
    }

    public void setLessonIds(List<Long> lessonIds) {
        this.lessonIds = lessonIds;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
