/*
 * Builds one category, one lesson and a given number of text cards through the data manager's
 * DAOs. It then points the stored learn selection of each given learn method at that lesson and
 * refreshes the statistics overview table, so the learn controller and the selection screens find
 * cards to ask. The fields hold the saved objects, whose ids are read only after their save calls.
 * The static helpers write a card's box row directly with SQL and read a single number back, so
 * tests can set up and check state without going through the controller.
 */
package com.meltavex.meltavex2.learning;

import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.db.BYDataManager;

import java.util.ArrayList;
import java.util.List;

/** A category with a lesson of text cards, selected for learning, as a sync would leave it. */
final class LearnFixture {

    final BYCategory category = new BYCategory();
    final BYLesson lesson = new BYLesson();
    final List<BYFilecardText> cards = new ArrayList<>();

    LearnFixture(int cardCount, int... learnMethodIds) {
        BYDataManager dm = MeltaVex2.dataManager();
        category.setName("Biology");
        dm.getCategoryDAO().saveCategory(category);
        lesson.setName("Cells");
        // The category id is read after saveCategory, so the category must be saved first for the
        // lesson to point at it.
        lesson.setCategoryId(category.getCategoryId());
        dm.getLessonDAO().saveLesson(lesson);
        for (int i = 0; i < cardCount; i++) {
            BYFilecardText card = new BYFilecardText();
            card.setQuestion("Question " + i);
            card.setAnswer("Answer " + i);
            card.setLessonId(lesson.getLessonId());
            // Order ids follow the loop index, so card i is the i-th card of the lesson and
            // carries "Question i" and "Answer i".
            card.setOrderId(i);
            dm.getFilecardDAO().insertNewFilecard(card);
            cards.add(card);
        }
        for (int method : learnMethodIds) {
            BYLearnSelection selection = dm.getLearnSelectionDAO().loadLearnSelection(category, method);
            List<Long> ids = new ArrayList<>();
            ids.add(lesson.getLessonId());
            // The loaded selection's lesson list is replaced by a list holding only this lesson.
            selection.setLessonIds(ids);
            dm.getLearnSelectionDAO().updateLearnSelection(selection);
        }
        dm.getStatisticsOverviewDAO().updateStatisticsOverviewTable();
    }

    /** Puts the card into a box of the learn method, last learned at the given time. */
    static void setBox(long filecardId, int learnMethodId, int box, long lastLearned) {
        // INSERT OR REPLACE lets a test call this again for the same card and method to move the
        // card to another box or time.
        MeltaVex2.dataManager().getDatabase().execSQL("INSERT OR REPLACE INTO by_filecard_learn_method"
                + " (fk_filecard_id, fk_learn_method_id, box, last_learned) VALUES (?, ?, ?, ?)",
                new Object[]{filecardId, learnMethodId, box, lastLearned});
    }

    /**
     * Binds each argument as its String.valueOf text and runs the query. It returns the first
     * column of the first row as a long, or -1 when there is no row, and closes the cursor on
     * every path.
     */
    static long number(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery(sql, values);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
