package com.meltavex.meltavex2;

/**
 * What the list screen must know when it comes back to the front: whether a card was changed
 * elsewhere (so it reloads), which lesson it shows, and which card was selected last.
 */
public class ListActivityState {

    private boolean filecardChanged;
    private long lessonId;
    private int selectedFilecardIndex;

    public boolean isFilecardChanged() {
        return filecardChanged;
    }

    public void setFilecardChanged(boolean filecardChanged) {
        this.filecardChanged = filecardChanged;
    }

    /** Whether the list shows the given lesson. */
    public boolean isCurrentLesson(long lessonId) {
        return this.lessonId == lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public int getSelectedFilecardIndex() {
        return selectedFilecardIndex;
    }

    public void setSelectedFilecardIndex(int selectedFilecardIndex) {
        this.selectedFilecardIndex = selectedFilecardIndex;
    }
}
