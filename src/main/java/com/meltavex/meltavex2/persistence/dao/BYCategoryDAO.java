/*
 * Reads and writes categories in by_category through the base class's database, turning each row
 * into a BYCategory in the private query helper and back into column values in toValues. Saving a
 * category also adds three learn selection rows for it. Deleting flags the category and everything
 * under it as deleted and changed, with one shared timestamp, and removes no rows.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYCategory;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories (table by_category) as the older screens use them. Deletes are soft: the row is
 * flagged deleted and changed so that the sync uploads the delete.
 */
public class BYCategoryDAO extends BYDAOAbstract {

    /**
     * The commercial and exam flags are 0 or 1, so DESC puts flagged categories first; LOWER makes
     * the name order ignore case, so "apple" sorts before "Banana".
     */
    private static final String ORDER_BY_NAME = " ORDER BY commercial_category DESC, examCategory DESC, LOWER(name) ASC";

    public BYCategoryDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * The live categories; sorted by name (commercial first, then exam) or else in the order they
     * were made.
     */
    public List<BYCategory> loadCategories(boolean sortedByName) {
        // Deleted rows are left out here, unlike in loadCategoryForId.
        return query("SELECT * FROM by_category WHERE deleted = 0"
                + (sortedByName ? ORDER_BY_NAME : " ORDER BY category_id"), null);
    }

    /** The live categories that hold at least one live card. */
    public List<BYCategory> loadNotEmptyCategories() {
        // A category counts as not empty only if one of its live lessons holds a live card; the
        // card's active flag is not checked, so a category whose cards have all expired still
        // appears. This list always uses the name order.
        return query("SELECT * FROM by_category c WHERE c.deleted = 0 AND EXISTS (SELECT 1 FROM by_lesson l"
                + " JOIN by_filecard f ON f.fk_lesson_id = l.lesson_id WHERE l.fk_category_id = c.category_id"
                + " AND l.deleted = 0 AND f.deleted = 0)" + ORDER_BY_NAME, null);
    }

    public BYCategory loadCategoryForId(long categoryId) {
        // Deleted rows are not filtered, so a soft-deleted category is still found; an unknown id
        // gives null.
        List<BYCategory> categories = query("SELECT * FROM by_category WHERE category_id = ?", args(categoryId));
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** Inserts the category, with a learn selection for each learn method, and sets its id. */
    public void saveCategory(BYCategory category) {
        // insertOrThrow returns the new row id, which the learn selection rows below need as their
        // key; learn method ids 0, 1 and 2 each get one row. No transaction is begun here, so if a
        // later insert throws, the rows already inserted stay unless the caller wraps the call in
        // one.
        category.setCategoryId(database.insertOrThrow("by_category", null, toValues(category)));
        for (int learnMethodId = 0; learnMethodId <= 2; learnMethodId++) {
            ContentValues values = new ContentValues();
            values.put("fk_category_id", category.getCategoryId());
            values.put("fk_learn_method_id", learnMethodId);
            database.insertOrThrow("by_learn_selection", null, values);
        }
    }

    public void updateCategory(BYCategory category) {
        // Every column comes from the object, including changed and deleted; this method does not
        // set changed itself, so the flag written is whatever the object holds.
        database.update("by_category", toValues(category), "category_id = ?", args(category.getCategoryId()));
    }

    /** Soft-deletes the category with its lessons, their cards and the cards' media. */
    public void deleteCategory(BYCategory category) {
        long now = System.currentTimeMillis();
        // Each statement below binds the timestamp first and the category id second, so one array
        // serves all four; for example, category 7 deleted at time 1000 binds {1000, 7}.
        Object[] bind = {now, category.getCategoryId()};
        // The deleted = 0 guard keeps rows deleted earlier from getting a new last_modified; the
        // subquery ignores the cards' own deleted flag, so live media of cards already deleted in
        // this category are flagged too.
        database.execSQL("UPDATE by_media SET deleted = 1, changed = 1, last_modified = ? WHERE deleted = 0 AND fk_filecard_id IN"
                + " (SELECT f.filecard_id FROM by_filecard f JOIN by_lesson l ON f.fk_lesson_id = l.lesson_id WHERE l.fk_category_id = ?)", bind);
        database.execSQL("UPDATE by_filecard SET deleted = 1, changed = 1, last_modified = ? WHERE deleted = 0 AND fk_lesson_id IN"
                + " (SELECT lesson_id FROM by_lesson WHERE fk_category_id = ?)", bind);
        database.execSQL("UPDATE by_lesson SET deleted = 1, changed = 1, last_modified = ? WHERE deleted = 0 AND fk_category_id = ?", bind);
        database.execSQL("UPDATE by_category SET deleted = 1, changed = 1, last_modified = ? WHERE category_id = ?", bind);
        // The passed object is brought in line with its row, so a caller holding it need not
        // reload it.
        category.setDeleted(true);
        category.setChanged(true);
        category.setLastModified(now);
    }

    private List<BYCategory> query(String sql, String[] selectionArgs) {
        List<BYCategory> categories = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                BYCategory category = new BYCategory();
                category.setCategoryId(getLong(cursor, "category_id"));
                category.setName(getString(cursor, "name"));
                category.setCloudId(getCloudId(cursor, "category_cloud_id"));
                category.setChanged(flag(cursor, "changed"));
                category.setDeleted(flag(cursor, "deleted"));
                category.setLastModified(getLong(cursor, "last_modified"));
                category.setExamCategory(flag(cursor, "examCategory"));
                category.setCommercialCategory(flag(cursor, "commercial_category"));
                categories.add(category);
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    private static ContentValues toValues(BYCategory category) {
        ContentValues values = new ContentValues();
        values.put("name", category.getName());
        values.put("category_cloud_id", category.getCloudId());
        values.put("changed", category.isChanged() ? 1 : 0);
        values.put("deleted", category.isDeleted() ? 1 : 0);
        values.put("last_modified", category.getLastModified());
        values.put("examCategory", category.isExamCategory() ? 1 : 0);
        values.put("commercial_category", category.isCommercialCategory() ? 1 : 0);
        return values;
    }
}
