/*
 * Reads glossary entries from by_glossary through one shared row mapper: all of them, one by id,
 * or those whose term or plain-text definition contains a search text. Every list comes back
 * ordered by term, ignoring case.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYGlossary;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The glossary (table by_glossary), sorted by term.
 */
public class BYGlossaryDAO extends BYDAOAbstract {

    public BYGlossaryDAO(SQLiteDatabase database) {
        super(database);
    }

    public boolean isGlossaryEmpty() {
        return queryLong("SELECT COUNT(*) FROM by_glossary", null, 0) == 0;
    }

    public List<BYGlossary> loadGlossary() {
        // LOWER makes the order ignore case. A plain ORDER BY term would put "Banana" before
        // "apple", because SQLite's default collation sorts uppercase first.
        return query("SELECT * FROM by_glossary ORDER BY LOWER(term)", null);
    }

    public BYGlossary loadGlossaryById(long glossaryId) {
        List<BYGlossary> entries = query("SELECT * FROM by_glossary WHERE glossary_id = ?", args(glossaryId));
        // Only the first row is used, and an unknown id gives an empty list and so null.
        return entries.isEmpty() ? null : entries.get(0);
    }

    /** The entries whose term contains the text. */
    public List<BYGlossary> searchGlossaryTerm(String text) {
        // The text is wrapped in % wildcards so it may appear anywhere in the term, so "ion"
        // matches "Function". SQLite's LIKE also ignores ASCII case here.
        return query("SELECT * FROM by_glossary WHERE term LIKE ? ORDER BY LOWER(term)", args("%" + text + "%"));
    }

    /** The entries whose definition (as plain text) contains the text. */
    public List<BYGlossary> searchGlossaryFull(String text) {
        return query("SELECT * FROM by_glossary WHERE search_definition LIKE ? ORDER BY LOWER(term)", args("%" + text + "%"));
    }

    private List<BYGlossary> query(String sql, String[] selectionArgs) {
        List<BYGlossary> entries = new ArrayList<>();
        // The cursor is closed in finally so a failing column read does not leave it open. With no
        // matching rows the returned list is simply empty.
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                BYGlossary glossary = new BYGlossary();
                glossary.setGlossary_id(getLong(cursor, "glossary_id"));
                glossary.setCloudId(getCloudId(cursor, "glossary_cloud_id"));
                glossary.setTerm(getString(cursor, "term"));
                glossary.setDefinition(getString(cursor, "definition"));
                glossary.setSearch_definition(getString(cursor, "search_definition"));
                entries.add(glossary);
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
