package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLesson;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the learn methods: the six boxes of the cards in a session, the current card, the
 * counts, and what marking a card known or not known does. A known card moves up one box (at most
 * to box 6), a not known one goes back to box 1; each answer is stored with its learn history and
 * statistics, and the statistics overview is derived anew. The subclasses decide which card comes next.
 */
public abstract class BYLearnMethod {

    public static final int BOX_COUNT = 6;

    private final List<List<BYFilecardRepresentation>> boxes = new ArrayList<>();
    private BYFilecardRepresentation currentFilecard;
    private boolean finishedLearning = false;
    private int initialNumberOfFilecards = 0;
    private int knownCount = 0;
    private int notKnownCount = 0;

    protected BYLearnMethod() {
        for (int i = 0; i < BOX_COUNT; i++) {
            boxes.add(new ArrayList<>());
        }
    }

    /** The next card to show, which becomes the current one; null when there is none. */
    protected abstract BYFilecardRepresentation nextFilecard();

    /** Takes a card into the session. */
    protected abstract void insertFilecard(BYFilecardRepresentation filecardRepresentation);

    public abstract int getLearnMethodId();

    /**
     * Loads the cards of the lessons the category's learn selection for the learn method holds,
     * within activeLesson when one is given; favouritesOnly keeps the favourites.
     */
    protected void loadFilecards(BYCategory category, int learnMethodId, BYLesson activeLesson, boolean favouritesOnly) {
        insertFilecards(MeltaVex2.dataManager().getFilecardLearnMethodDAO()
                .loadFilecardRepresentations(category, learnMethodId, -1, activeLesson, favouritesOnly));
    }

    /** Loads the cards of one lesson, unless activeLesson is given and the lesson lies outside it. */
    protected void loadFilecards(BYCategory category, int learnMethodId, long lessonId, BYLesson activeLesson, boolean favouritesOnly) {
        BYLesson lesson = MeltaVex2.dataManager().getLessonDAO().loadLessonForId(lessonId);
        if (lesson == null || (activeLesson != null && lessonId != activeLesson.getLessonId()
                && !MeltaVex2.dataManager().getLessonDAO().loadParents(lesson).contains(activeLesson))) {
            return;
        }
        insertFilecards(MeltaVex2.dataManager().getFilecardLearnMethodDAO()
                .loadFilecardRepresentationsOfLesson(getLearnMethodId(), -1, lessonId, favouritesOnly));
    }

    protected void insertFilecards(List<BYFilecardRepresentation> filecardRepresentations) {
        for (BYFilecardRepresentation filecardRepresentation : filecardRepresentations) {
            insertFilecard(filecardRepresentation);
        }
    }

    /** Moves the current card to its new box and stores the answer. */
    protected void markCurrentFilecard(boolean markFilecardAsKnown) {
        BYFilecardRepresentation filecard = getCurrentFilecard();
        if (filecard == null) {
            return;
        }
        int oldBox = filecard.getBox();
        int newBox = markFilecardAsKnown ? Math.min(Math.max(oldBox, 1) + 1, BOX_COUNT) : 1;
        for (List<BYFilecardRepresentation> box : boxes) {
            box.remove(filecard);
        }
        getBox(newBox - 1).add(filecard);
        filecard.setBox(newBox);
        filecard.setLearnMethodId(getLearnMethodId());
        filecard.setLastLearned(System.currentTimeMillis());
        MeltaVex2.dataManager().getFilecardLearnMethodDAO().saveLearnResult(filecard, oldBox, markFilecardAsKnown);
        // the learn selection's percentages and home's charts read the boxes from the overview
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        if (markFilecardAsKnown) {
            knownCount++;
        } else {
            notKnownCount++;
        }
    }

    /** Handles the messages that the subclass leaves: a session without cards left is finished. */
    public void sendMessage(BYMessage message) {
        switch (message.getMessageId()) {
            case BYMessage.NO_MORE_FILECARDS:
                setFinishedLearning(true);
                BYLearnController.getInstance().sendMessage(new BYMessage(BYMessage.SCREEN, BYMessage.FINISHED));
                break;
            case BYMessage.END_LEARNING:
                BYLearnController.getInstance().sendMessage(new BYMessage(BYMessage.SCREEN, BYMessage.CLOSE));
                break;
            default:
                break;
        }
    }

    /** Box 1 to 6 as index 0 to 5. */
    protected List<BYFilecardRepresentation> getBox(int index) {
        return boxes.get(index);
    }

    public BYFilecardRepresentation getCurrentFilecard() {
        return currentFilecard;
    }

    protected void setCurrentFilecard(BYFilecardRepresentation currentFilecard) {
        this.currentFilecard = currentFilecard;
    }

    protected void setFinishedLearning(boolean finishedLearning) {
        this.finishedLearning = finishedLearning;
    }

    public int getInitialNumberOfFilecards() {
        return initialNumberOfFilecards;
    }

    protected void setInitialNumberOfFilecards(int initialNumberOfFilecards) {
        this.initialNumberOfFilecards = initialNumberOfFilecards;
    }

    public int getKnownCount() {
        return knownCount;
    }

    public int getNotKnownCount() {
        return notKnownCount;
    }

    /** A new session round counts from zero. */
    void resetCounts() {
        knownCount = 0;
        notKnownCount = 0;
        finishedLearning = false;
    }
}
