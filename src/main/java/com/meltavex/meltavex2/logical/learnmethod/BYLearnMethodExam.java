/*
 * Runs an exam-style learning round: cards come either from an exam queue saved in shared
 * preferences or from the lessons flagged in the category's learn selection, and they are
 * collected into one sequence. nextFilecard hands cards out from the front of that sequence, and
 * in RANDOM mode it shuffles once on the first draw. Cards marked as not known are collected so
 * that a repeat round can reuse them. Outside a repeat round, every mark saves the rest of the
 * sequence together with the learn selection's id and last-modified time. loadFilecards must
 * therefore run before markCurrentFilecard, because saving reads the learn selection it loads.
 */
package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYLessonDAO;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class BYLearnMethodExam.
 */
public class BYLearnMethodExam extends BYLearnMethod {

	/**
	 * ORDERED keeps cards in insertion order, while RANDOM shuffles the sequence once before the
	 * first card is handed out.
	 */
	public enum SequenceType {
		ORDERED, RANDOM;
	}
	
	protected SequenceType sequenceType = SequenceType.ORDERED;
	
	private List<BYFilecardRepresentation> sequence = new ArrayList<>();
	/**
	 * Cards answered as not known in the current round; a repeat round turns this list into the
	 * new sequence.
	 */
	private List<BYFilecardRepresentation> notKnownFilecards = new ArrayList<>();
	/**
	 * Set after the first shuffle so later draws keep that order; nothing resets it, so a repeat
	 * round's sequence is not shuffled again.
	 */
	private boolean mixed = false;
	private BYLearnSelection learnSelection;

	/**
	 * Becomes true when a repeat round starts, and from then on marks no longer overwrite the
	 * saved exam queue.
	 */
	private boolean isRepeat = false;
	
	protected BYLearnMethodExam (SequenceType sequenceType) {
		this.sequenceType = sequenceType;
	}
	
	@Override
	protected BYFilecardRepresentation nextFilecard() {

		// With no cards left, the session only counts as finished when no card was answered wrong;
		// otherwise it stays open so those cards can still be repeated.
		if (sequence.isEmpty()) {
			setCurrentFilecard(null);
			if (notKnownFilecards.isEmpty()) {
				setFinishedLearning(true);
			}
			return null;
		} else {
			if (!mixed && sequenceType == SequenceType.RANDOM) {
				Collections.shuffle(sequence);
				mixed = true;
			}
			// Removing from the front means each card is handed out once per round, and the saved
			// queue never contains the current card.
			final BYFilecardRepresentation filecard = sequence.remove(0);
			setCurrentFilecard(filecard);
			return filecard;			
		}
	}

	@Override
	protected void insertFilecard(BYFilecardRepresentation filecardRepresentation) {
		
			if (filecardRepresentation != null) {
				final int boxNumber = filecardRepresentation.getBox();
				
				if (!filecardRepresentation.isActive()){
					filecardRepresentation.setActive(true);
				}

				// Box numbers 1 to 6 map to getBox(0) to getBox(5), so box 3 lands in getBox(2); a
				// card outside that range still joins the sequence and the count.
				if (boxNumber >= 1 && boxNumber <= 6) {
					getBox(boxNumber - 1).add(filecardRepresentation);
				}

				sequence.add(filecardRepresentation);

				setInitialNumberOfFilecards(getInitialNumberOfFilecards()+1);
			}
		}
			
	@Override
	protected void loadFilecards(BYCategory category, int learnSelectionId, BYLesson activeLesson, boolean isAllSelected) {
		/* load learn selection */
		learnSelection = MeltaVex2.dataManager().getLearnSelectionDAO().loadLearnSelection(category, getLearnMethodId());
		// A non-empty saved queue takes precedence, so an interrupted exam resumes instead of
		// reloading its cards from the lessons.
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
		List<BYFilecardRepresentation> examQueue = sharedPreferencesUtil.getExamQueue();

		if (examQueue != null && !examQueue.isEmpty()) {
			insertFilecards(examQueue);
		} else {
			/* get lessons flagged for the active learnselection */
			BYLessonDAO lessonDAO = MeltaVex2.dataManager().getLessonDAO();
			List<BYLesson> activeLessons = lessonDAO.loadLessonForLearnSelection(category, learnSelectionId, 0L);
	
			/* get lessons from category */
			List<BYLesson> allLessons = lessonDAO.loadLessons(new BYLesson(), false);
	
			addFileCardToSequence(activeLessons, allLessons, category, learnSelectionId, lessonDAO, activeLesson, isAllSelected);
		}
	}

	/**
	 * Sorts each list in place and loads cards for every lesson the selection flags. It then
	 * recurses with the lessons that loadLessons returns for that lesson and with the selection's
	 * flags under that lesson's id, and it stops when a list comes back empty.
	 */
	private void addFileCardToSequence(List<BYLesson> activeLessons, List<BYLesson> sortedAllLessons, BYCategory category, int learnSelectionId, BYLessonDAO lessonDAO, BYLesson activeLesson, boolean isAllSelected) {
		Collections.sort(sortedAllLessons);
		for (int i=0;i<sortedAllLessons.size();i++) {
			if (activeLessons.contains(sortedAllLessons.get(i))){
				loadFilecards(category, learnSelectionId, sortedAllLessons.get(i).getLessonId(), activeLesson, isAllSelected);
			}
			addFileCardToSequence(MeltaVex2.dataManager().getLessonDAO().loadLessonForLearnSelection(category, learnSelectionId, sortedAllLessons.get(i).getLessonId()), lessonDAO.loadLessons(sortedAllLessons.get(i), false) , category, learnSelectionId, lessonDAO, activeLesson, isAllSelected);
		}
	}

	@Override
	protected void markCurrentFilecard(boolean markFilcardAsKnown) {
		super.markCurrentFilecard(markFilcardAsKnown);
		if (!isRepeat) {
			saveExamQueue();
		}

		if (!markFilcardAsKnown) {
			// A card answered wrong is kept for the repeat round as well as being passed to the
			// base class.
			notKnownFilecards.add(getCurrentFilecard());
		}
	}

	private void saveExamQueue() {
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
		sharedPreferencesUtil.setExamQueue(sequence);
		BYSharedPreferences sharedPreferences = new BYSharedPreferences(MeltaVex2.applicationContext);
		sharedPreferences.setLearnSelectionLastModified(learnSelection.getLastModified());
		sharedPreferences.setLearnSelectionId(learnSelection.getLearnSelectionId());
	}

	public void onFinishLearning() {
		BYMessage message = null;
        if (notKnownFilecards.size() > 0) {
            message = new BYMessage(0, 4);
        } else {
            message = new BYMessage(0, 86196515);
        }
        BYLearnController.getInstance().sendMessage(message);
	}

	@Override
	public void sendMessage(BYMessage message) {
		// Message ids not handled here fall through to the base class.
		switch (message.getMessageId()) {
			case 13347:
				onFinishLearning();
				break;
			case 4098:

				BYLogger.log(getClass().getName(), BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.d, "Repeat wrong answered cards");

				/* restart the learn session with the wrongly answered cards */
				BYLearnController.getInstance().initLearnSession();

				// The wrong cards become the new sequence and a fresh list collects this round's
				// misses, so a card can be repeated as many times as it is answered wrong.
				sequence = notKnownFilecards;
				notKnownFilecards = new ArrayList<>();
				isRepeat = true;
				break;
			case 22051:
				BYLearnController.getInstance().sendMessage(new BYMessage(0, 5));
                break;
            default:
                super.sendMessage(message);
                break;
        }
	}

    @Override
    public int getLearnMethodId() {
        // Used as the method id when loadFilecards loads this method's learn selection.
        return 2;
    }
}
