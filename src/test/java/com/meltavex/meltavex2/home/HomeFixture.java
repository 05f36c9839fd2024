package com.meltavex.meltavex2.home;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.db.BYDataManager;

import java.util.ArrayList;
import java.util.List;

/** A category with one lesson of text cards, as a sync leaves it. */
final class HomeFixture {

    final BYCategory category = new BYCategory();
    final BYLesson lesson = new BYLesson();
    final List<BYFilecardText> cards = new ArrayList<>();

    HomeFixture(String name, int cardCount) {
        BYDataManager dm = MeltaVex2.dataManager();
        category.setName(name);
        dm.getCategoryDAO().saveCategory(category);
        lesson.setName(name + " lesson");
        lesson.setCategoryId(category.getCategoryId());
        dm.getLessonDAO().saveLesson(lesson);
        for (int i = 0; i < cardCount; i++) {
            BYFilecardText card = new BYFilecardText();
            card.setQuestion("Q" + i);
            card.setAnswer("A" + i);
            card.setLessonId(lesson.getLessonId());
            dm.getFilecardDAO().insertNewFilecard(card);
            cards.add(card);
        }
    }

    /** An answer as a learning session stores it: the card moves to the box, the answer goes to the history. */
    HomeFixture answer(int card, int learnMethodId, int box, boolean known, long at) {
        BYFilecardRepresentation representation = new BYFilecardRepresentation();
        representation.setFilecardId(cards.get(card).getFilecardId());
        representation.setLearnMethodId(learnMethodId);
        representation.setBox(box);
        representation.setActive(true);
        representation.setLastLearned(at);
        MeltaVex2.dataManager().getFilecardLearnMethodDAO().saveLearnResult(representation, 0, known);
        return this;
    }

    /** Puts the card into a box of the learn method, last learned at the given time. */
    HomeFixture box(int card, int learnMethodId, int box, long lastLearned) {
        MeltaVex2.dataManager().getDatabase().execSQL("INSERT OR REPLACE INTO by_filecard_learn_method"
                + " (fk_filecard_id, fk_learn_method_id, box, last_learned) VALUES (?, ?, ?, ?)",
                new Object[]{cards.get(card).getFilecardId(), learnMethodId, box, lastLearned});
        return this;
    }
}
