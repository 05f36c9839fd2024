/*
 * Loads, saves and soft-deletes cards in by_filecard, building the subclass that matches each
 * row's spec and filling in its choices from by_choice or its gaps from by_cloze_item. Reads go
 * through query, which maps each row with read, and read runs one more query for each
 * multiple-choice or cloze card to load its parts. Writes go through toValues for the card row and
 * saveParts for the child rows, which need the card id, so a card is inserted before its parts and
 * an update replaces all of them. Deleting hands the media to the data manager and then flags the
 * card.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cards (table by_filecard) with the choices of multiple-choice cards (by_choice) and the gaps
 * of cloze cards (by_cloze_item), as the older screens and the learn methods use them. A card's
 * kind is its spec (see BYFilecard). Lists are in order id order. Deletes are soft.
 */
public class BYFilecardDAO extends BYDAOAbstract {

    /**
     * Live cards of one lesson in the order the user set; filecard_id breaks ties, so cards with
     * equal order ids keep a stable order.
     */
    private static final String LIVE_OF_LESSON = " WHERE deleted = 0 AND fk_lesson_id = ? ORDER BY order_id ASC, filecard_id ASC";

    public BYFilecardDAO(SQLiteDatabase database) {
        super(database);
    }

    public List<BYFilecard> loadFilecards(BYLesson lesson) {
        // Expired cards are included, because the active flag is not checked.
        return query("SELECT * FROM by_filecard" + LIVE_OF_LESSON, args(lesson.getLessonId()));
    }

    /** A page of the lesson's cards: at most limit cards from the offset on. */
    public List<BYFilecard> loadFilecards(BYLesson lesson, int limit, int offset) {
        // For example, limit 20 and offset 40 give the 41st to 60th card of the list that
        // loadFilecards(lesson) returns.
        return query("SELECT * FROM by_filecard" + LIVE_OF_LESSON + " LIMIT ? OFFSET ?", args(lesson.getLessonId(), limit, offset));
    }

    public BYFilecard loadFilecardForId(long filecardId) {
        // Deleted cards are found too; an unknown id gives null.
        List<BYFilecard> filecards = query("SELECT * FROM by_filecard WHERE filecard_id = ?", args(filecardId));
        return filecards.isEmpty() ? null : filecards.get(0);
    }

    /** The ids of the live cards of the lesson that holds the given card, in list order. */
    public List<Integer> loadAllIdsFromFileCardId(long filecardId) {
        List<Integer> ids = new ArrayList<>();
        // The lesson placeholder is swapped for a subquery on the given card's lesson, so only one
        // id is bound and the list matches loadFilecards for that lesson. The given card is in the
        // list only if it is live, and an unknown card id matches no lesson, which gives an empty
        // list.
        Cursor cursor = database.rawQuery("SELECT filecard_id FROM by_filecard" + LIVE_OF_LESSON.replace("fk_lesson_id = ?",
                "fk_lesson_id = (SELECT fk_lesson_id FROM by_filecard WHERE filecard_id = ?)"), args(filecardId));
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    public List<BYChoice> loadChoices(BYFilecardMultipleChoice filecard) {
        List<BYChoice> choices = new ArrayList<>();
        // Choices are read with no deleted filter; updateFilecard removes the old ones outright
        // before inserting new ones.
        Cursor cursor = database.rawQuery("SELECT * FROM by_choice WHERE fk_filecard_id = ? ORDER BY choice_id", args(filecard.getFilecardId()));
        try {
            while (cursor.moveToNext()) {
                BYChoice choice = new BYChoice();
                choice.setChoiceId(getLong(cursor, "choice_id"));
                choice.setFilecardId(getLong(cursor, "fk_filecard_id"));
                choice.setAnswer(getString(cursor, "answer"));
                choice.setExplanation(getString(cursor, "explanation"));
                choice.setRight(flag(cursor, "is_right"));
                choices.add(choice);
            }
        } finally {
            cursor.close();
        }
        return choices;
    }

    /** The gaps of the cloze card by the uuid of their input. */
    public Map<String, BYClozeInputItem> loadClozeInputItems(BYFilecardCloze filecard) {
        // The gaps are keyed by uuid; if two rows share a uuid, only the last one read stays, and
        // the rows come in no set order.
        Map<String, BYClozeInputItem> items = new HashMap<>();
        Cursor cursor = database.rawQuery("SELECT * FROM by_cloze_item WHERE fk_filecard_id = ?", args(filecard.getFilecardId()));
        try {
            while (cursor.moveToNext()) {
                BYClozeInputItem item = new BYClozeInputItem();
                item.setInputId(getLong(cursor, "input_id"));
                item.setFilecardId(getLong(cursor, "fk_filecard_id"));
                item.setAnswer(getString(cursor, "answer"));
                item.setUuid(getString(cursor, "uuid"));
                item.setBelongsTo(getString(cursor, "belongs_to"));
                items.put(item.getUuid(), item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** The order id for a new card of the lesson: before the first card, or after the last. */
    public int getNextOrderId(long lessonId, boolean first) {
        // MIN minus 1 places the new card before all others and MAX plus 1 after them; for
        // example, order ids 3 to 8 give 2 or 9. With no live cards the aggregate is NULL, so
        // queryLong returns 0, and order ids can go negative when cards keep being put first.
        String sql = first ? "SELECT MIN(order_id) - 1 FROM by_filecard WHERE deleted = 0 AND fk_lesson_id = ?"
                : "SELECT MAX(order_id) + 1 FROM by_filecard WHERE deleted = 0 AND fk_lesson_id = ?";
        return (int) queryLong(sql, args(lessonId), 0);
    }

    /** How many live cards may be learned (not disabled by an expiry). */
    public int loadActiveCardCount() {
        // Cards in deleted lessons are left out even when the cards themselves are live.
        return (int) queryLong("SELECT COUNT(*) FROM by_filecard f JOIN by_lesson l ON l.lesson_id = f.fk_lesson_id"
                + " WHERE f.deleted = 0 AND f.active = 1 AND l.deleted = 0", null, 0);
    }

    public boolean isTableEmpty() {
        // Deleted rows are counted too, so the table is empty only if no card was ever stored or
        // all rows were removed outright.
        return queryLong("SELECT COUNT(*) FROM by_filecard", null, 0) == 0;
    }

    /** Takes the cards whose validity has ended out of learning. */
    public void disableExpiredFilecards() {
        // A valid_until of 0 or less means no expiry; an expired card keeps active 0, since
        // nothing here turns it back on.
        database.execSQL("UPDATE by_filecard SET active = 0 WHERE active = 1 AND valid_until > 0 AND valid_until < ?",
                new Object[]{System.currentTimeMillis()});
    }

    /** Inserts the card with its choices or gaps and sets its id. */
    public void insertNewFilecard(BYFilecard filecard) {
        // The id must be set before saveParts runs, because it writes that id into every child
        // row.
        filecard.setFilecardId(database.insertOrThrow("by_filecard", null, toValues(filecard)));
        saveParts(filecard);
    }

    public void updateFilecard(BYFilecard filecard) {
        // Columns that toValues leaves out for a card's kind, such as answer for a multiple-choice
        // card, keep their old values.
        database.update("by_filecard", toValues(filecard), "filecard_id = ?", args(filecard.getFilecardId()));
        // Both child tables are cleared whatever the card's kind, so a card changed from cloze to
        // text loses its old gaps; saveParts then inserts the current parts with new ids.
        database.delete("by_choice", "fk_filecard_id = ?", args(filecard.getFilecardId()));
        database.delete("by_cloze_item", "fk_filecard_id = ?", args(filecard.getFilecardId()));
        saveParts(filecard);
    }

    /** Soft-deletes the card and its media. */
    public void deleteFilecard(BYFilecard filecard) {
        long now = System.currentTimeMillis();
        // Media go through the data manager's media DAO rather than this database handle, and this
        // happens before the card row is flagged.
        MeltaVex2.dataManager().getMediaDaoKt().deleteMedias(filecard.getFilecardId());
        database.execSQL("UPDATE by_filecard SET deleted = 1, changed = 1, last_modified = ? WHERE filecard_id = ?",
                new Object[]{now, filecard.getFilecardId()});
        // The object is updated to match its row, using the same timestamp.
        filecard.setDeleted(true);
        filecard.setChanged(true);
        filecard.setLastModified(now);
    }

    private void saveParts(BYFilecard filecard) {
        if (filecard instanceof BYFilecardMultipleChoice) {
            for (BYChoice choice : ((BYFilecardMultipleChoice) filecard).getChoices()) {
                // Each choice gets its back link to the card, and its id is set from the insert.
                choice.setFilecard((BYFilecardMultipleChoice) filecard);
                ContentValues values = new ContentValues();
                values.put("fk_filecard_id", filecard.getFilecardId());
                values.put("answer", choice.getAnswer());
                values.put("explanation", choice.getExplanation());
                values.put("is_right", choice.isRight() ? 1 : 0);
                choice.setChoiceId(database.insertOrThrow("by_choice", null, values));
            }
        } else if (filecard instanceof BYFilecardCloze) {
            // The map key is written as the gap's uuid, so it takes the place of any uuid the item
            // itself holds.
            for (Map.Entry<String, BYClozeInputItem> entry : ((BYFilecardCloze) filecard).getClozedMap().entrySet()) {
                ContentValues values = new ContentValues();
                values.put("fk_filecard_id", filecard.getFilecardId());
                values.put("answer", entry.getValue().getAnswer());
                values.put("uuid", entry.getKey());
                values.put("belongs_to", entry.getValue().getBelongsTo());
                entry.getValue().setInputId(database.insertOrThrow("by_cloze_item", null, values));
            }
        }
    }

    private List<BYFilecard> query(String sql, String[] selectionArgs) {
        List<BYFilecard> filecards = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                filecards.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return filecards;
    }

    private BYFilecard read(Cursor cursor) {
        BYFilecard filecard;
        // The spec picks the subclass; any spec other than multiple choice or cloze is read as a
        // text card, and a multiple-choice card's answer column is not read.
        switch (getInt(cursor, "spec")) {
            case BYFilecard.SPEC_MULTIPLE_CHOICE:
                filecard = new BYFilecardMultipleChoice();
                break;
            case BYFilecard.SPEC_CLOZE:
                BYFilecardCloze cloze = new BYFilecardCloze();
                cloze.setAnswer(getString(cursor, "answer"));
                cloze.setCasesensitive(flag(cursor, "casesensitive"));
                cloze.setPretendingPossibleAnswers(flag(cursor, "pretend_answers"));
                filecard = cloze;
                break;
            default:
                BYFilecardText text = new BYFilecardText();
                text.setAnswer(getString(cursor, "answer"));
                filecard = text;
        }
        filecard.setFilecardId(getLong(cursor, "filecard_id"));
        filecard.setCloudId(getCloudId(cursor, "filecard_cloud_id"));
        filecard.setLessonId(getLong(cursor, "fk_lesson_id"));
        filecard.setQuestion(getString(cursor, "question"));
        filecard.setCrib(getString(cursor, "crib"));
        filecard.setOrderId(getInt(cursor, "order_id"));
        filecard.setChanged(flag(cursor, "changed"));
        filecard.setDeleted(flag(cursor, "deleted"));
        filecard.setLastModified(getLong(cursor, "last_modified"));
        filecard.setShared(flag(cursor, "shared"));
        filecard.setShareable(flag(cursor, "shareable"));
        filecard.setVocabCard(flag(cursor, "vocabcard"));
        filecard.setFavourite(flag(cursor, "favourite"));
        // Parts are loaded only after the id is set, because loadChoices and loadClozeInputItems
        // query by that id; this costs one extra query per such card.
        if (filecard instanceof BYFilecardMultipleChoice) {
            ((BYFilecardMultipleChoice) filecard).setChoices(loadChoices((BYFilecardMultipleChoice) filecard));
        } else if (filecard instanceof BYFilecardCloze) {
            ((BYFilecardCloze) filecard).setClozedMap(loadClozeInputItems((BYFilecardCloze) filecard));
        }
        return filecard;
    }

    private static ContentValues toValues(BYFilecard filecard) {
        ContentValues values = new ContentValues();
        values.put("filecard_cloud_id", filecard.getCloudId());
        values.put("fk_lesson_id", filecard.getLessonId());
        values.put("question", filecard.getQuestion());
        values.put("crib", filecard.getCrib());
        values.put("spec", filecard.getSpec());
        values.put("order_id", filecard.getOrderId());
        values.put("changed", filecard.isChanged() ? 1 : 0);
        values.put("deleted", filecard.isDeleted() ? 1 : 0);
        values.put("last_modified", filecard.getLastModified());
        values.put("shared", filecard.isShared() ? 1 : 0);
        values.put("shareable", filecard.isShareable() ? 1 : 0);
        values.put("vocabcard", filecard.isVocabCard() ? 1 : 0);
        values.put("favourite", filecard.isFavourite() ? 1 : 0);
        // Only text and cloze cards write answer; a cloze card also writes its two flags, and a
        // multiple-choice card writes none of these columns.
        if (filecard instanceof BYFilecardText) {
            values.put("answer", ((BYFilecardText) filecard).getAnswer());
        } else if (filecard instanceof BYFilecardCloze) {
            BYFilecardCloze cloze = (BYFilecardCloze) filecard;
            values.put("answer", cloze.getAnswer());
            values.put("casesensitive", cloze.isCasesensitive() ? 1 : 0);
            values.put("pretend_answers", cloze.isPretendingPossibleAnswers() ? 1 : 0);
        }
        return values;
    }
}
