/*
 * Each factory builds a descriptor of one table: its name, server path, local id and cloud id
 * columns, and soft-delete flag, with chained calls adding a create path, key columns, references,
 * id lists and child tables. upload() first reserves cloud ids for new rows, then sends the
 * changed rows and marks each row the server confirms as sent, or removes it. download() asks for
 * rows since the version stored in the package-named preferences, stores them in rounds until no
 * more can be placed, and then advances that version. deletedCloudIds() and deleteByCloudId()
 * serve BYDeleteUploader. A row is sent only once every row it refers to has a cloud id, so rows
 * of parent tables have to go up before the rows that point at them.
 */
package com.meltavex.meltavex2.cloud.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYPaths;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.persistence.dao.BYDAOAbstract;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How one table of the app's database travels to and from the server, the same way for every
 * table. A row goes as a JSON object with its columns by name; the local id (rowid) goes as
 * "localId", the cloud id as "cloudId" (0 for a new row), a column that refers to another synced
 * table goes as that row's cloud id, and rows of a child table (a card's choices) go as an array.
 * Tables without a cloud id are matched by a "key" made of their key columns. The server answers an
 * upload with the cloud id of each row, and a download ("?since=" the last version seen) with the
 * rows changed since then, deleted ones marked "deleted". A table the database does not have is
 * left out.
 */
public class BYSyncTable extends BYDAOAbstract {

    /**
     * A child table whose rows travel as a JSON array under name inside the parent row;
     * parentColumn holds the parent's idColumn value, and idColumn is not sent.
     */
    static final class Child {
        final String name;
        final String table;
        final String parentColumn;
        final String idColumn;

        Child(String name, String table, String parentColumn, String idColumn) {
            this.name = name;
            this.table = table;
            this.parentColumn = parentColumn;
            this.idColumn = idColumn;
        }
    }

    /** Called for each row stored from the server and each row the server took. */
    interface RowListener {
        /**
         * On download the row is the server's JSON; on upload it is the JSON that was sent, or
         * null when the server returns a localId that was not sent.
         */
        void onRow(BYSyncTable table, long rowid, JsonObject row) throws Exception;
    }

    /**
     * Concatenated straight into SQL text, as are every column name and path below.
     */
    final String table;
    /**
     * Upload path, part of the sync version key, and the "type" of a delete entry.
     */
    final String path;
    /**
     * Null for tables matched by key; such rows are sent with cloudId 0, and no cloud id is stored
     * for them.
     */
    final String cloudIdColumn;
    /**
     * When true, rows with deleted = 1 are left out of uploads and reported through
     * deletedCloudIds() instead.
     */
    final boolean softDelete;
    /**
     * Null for tables without a local id; then no children are sent or stored.
     */
    private String idColumn;
    /**
     * When set, new rows get cloud ids through reserveCloudIds() before the upload; the row count
     * is appended to this path.
     */
    private String createPath;
    /**
     * With no key columns, rows carry no "key" property.
     */
    private String[] keyColumns = new String[0];
    /**
     * Maps a column holding a local id to the table it points at; in JSON that id is swapped for
     * the target row's cloud id.
     */
    private final Map<String, BYSyncTable> references = new LinkedHashMap<>();
    /**
     * Maps a column holding comma-separated local ids of another table; the ids are translated one
     * by one.
     */
    private final Map<String, BYSyncTable> idLists = new LinkedHashMap<>();
    private final List<Child> children = new ArrayList<>();

    BYSyncTable(String table, String path, String idColumn, String cloudIdColumn, boolean softDelete) {
        super(MeltaVex2.dataManager().getDatabase());
        this.table = table;
        this.path = path;
        this.idColumn = idColumn;
        this.cloudIdColumn = cloudIdColumn;
        this.softDelete = softDelete;
    }

    /**
     * Each builder returns this for chaining; reference and idList replace an earlier entry for
     * the same column, and child appends.
     */
    BYSyncTable createPath(String createPath) {
        this.createPath = createPath;
        return this;
    }

    BYSyncTable keys(String... columns) {
        keyColumns = columns;
        return this;
    }

    BYSyncTable reference(String column, BYSyncTable target) {
        references.put(column, target);
        return this;
    }

    BYSyncTable idList(String column, BYSyncTable target) {
        idLists.put(column, target);
        return this;
    }

    BYSyncTable child(String name, String childTable, String parentColumn, String childIdColumn) {
        children.add(new Child(name, childTable, parentColumn, childIdColumn));
        return this;
    }

    // ------------------------------------------------------------------ the tables

    static BYSyncTable category() {
        // No create path, so new categories get their cloud ids only from the upload's answer.
        return new BYSyncTable("by_category", BYPaths.CATEGORY, "category_id", "category_cloud_id", true);
    }

    static BYSyncTable lesson() {
        // Each call builds fresh descriptors, including the category one it refers to.
        BYSyncTable lesson = new BYSyncTable("by_lesson", BYPaths.LESSON, "lesson_id", "lesson_cloud_id", true)
                .createPath(BYPaths.LESSON_CREATE_NUMBER).reference("fk_category_id", category());
        // The self-reference for a parent lesson reuses this instance, because calling lesson()
        // here would recurse without end. Cloud ids are reserved before the rows are read, so a
        // new lesson can refer to another new lesson in the same upload.
        return lesson.reference("fk_lesson_id", lesson);
    }

    static BYSyncTable filecard() {
        // The card's choices and cloze items are sent and replaced together with the card.
        return new BYSyncTable("by_filecard", BYPaths.FILECARD, "filecard_id", "filecard_cloud_id", true)
                .createPath(BYPaths.CREATE_FILECARD_NUMBER).reference("fk_lesson_id", lesson())
                .child("choices", "by_choice", "fk_filecard_id", "choice_id")
                .child("clozeItems", "by_cloze_item", "fk_filecard_id", "input_id");
    }

    static BYSyncTable media() {
        return new BYSyncTable("by_media", BYPaths.MEDIA, "media_id", "media_cloud_id", true)
                .createPath(BYPaths.MEDIA_CREATE_NUMBER).reference("fk_filecard_id", filecard())
                .reference("fk_lesson_id", lesson());
    }

    static BYSyncTable learnSelection() {
        // Has a cloud id, so downloads match rows by cloud id; the key columns only fill the "key"
        // property on upload.
        return new BYSyncTable("by_learn_selection", BYPaths.SELECTION, "learn_selection_id",
                "learn_selection_cloud_id", false).reference("fk_category_id", category())
                .idList("lesson_ids", lesson()).keys("fk_category_id", "fk_learn_method_id");
    }

    static BYSyncTable filecardLearnMethod() {
        // No local id and no cloud id, so downloads match rows by the card and learn method
        // columns.
        return new BYSyncTable("by_filecard_learn_method", BYPaths.FILE_CARD_METHOD_INFO, null, null, false)
                .reference("fk_filecard_id", filecard()).keys("fk_filecard_id", "fk_learn_method_id");
    }

    static BYSyncTable learnHistory() {
        // Has a cloud id but no create path, so the cloud id comes from the upload answer.
        return new BYSyncTable("by_learn_history", BYPaths.HISTORY, "history_id", "history_cloud_id", false)
                .reference("fk_filecard_id", filecard());
    }

    static BYSyncTable filecardStatistics() {
        return new BYSyncTable("by_filecard_statistics", BYPaths.FILE_CARD_STATISTICS, null, null, false)
                .reference("fk_filecard_id", filecard()).keys("fk_filecard_id", "fk_learn_method_id");
    }

    static BYSyncTable filecardUserData() {
        return new BYSyncTable("by_filecard_user_data", BYPaths.FILECARD_USER_DATA, null, null, false)
                .reference("fk_filecard_id", filecard()).keys("fk_filecard_id");
    }

    static BYSyncTable setting() {
        // Matched only by setting_key.
        return new BYSyncTable("by_setting", BYPaths.CONFIG, null, null, false).keys("setting_key");
    }

    static BYSyncTable glossary() {
        return new BYSyncTable("by_glossary", BYPaths.GLOSSARY, "glossary_id", "glossary_cloud_id", false);
    }

    /** A download-only table of the server's prediction data, stored by cloud id. */
    static BYSyncTable prediction(String table, String path) {
        // Matched by cloud_id on download; with no local id column, other tables cannot refer to
        // it.
        return new BYSyncTable(table, path, null, "cloud_id", false);
    }

    /** An upload-only table of statistics; its rows leave the device once the server has them. */
    static BYSyncTable statistics(String table, String path) {
        // With neither id column, a table without a changed column is sent whole, and each row the
        // server confirms is deleted.
        return new BYSyncTable(table, path, null, null, false);
    }

    // ------------------------------------------------------------------ upload

    /** Sends the rows marked changed (not deleted) and stores the cloud ids the server gives them. */
    JsonArray upload(BYRESTConnector connector, RowListener listener) throws Exception {
        // Returned empty, with no request, when the table is missing or has nothing to send.
        JsonArray answer = new JsonArray();
        if (!exists()) {
            return answer;
        }
        // Example with softDelete: " WHERE changed = 1 AND deleted = 0". A table without a changed
        // column sends every row.
        String where = hasColumn("changed") ? " WHERE changed = 1" + (softDelete ? " AND deleted = 0" : "") : "";
        // Done before the rows are read, so the query below and the cloudIdOf lookups already see
        // the reserved ids.
        if (createPath != null) {
            reserveCloudIds(connector, where);
        }
        JsonArray rows = new JsonArray();
        // SELECT * does not include the implicit rowid unless a column aliases it, so it is
        // selected under a fixed alias.
        Cursor cursor = database.rawQuery("SELECT rowid AS by_rowid, * FROM " + table + where, null);
        try {
            while (cursor.moveToNext()) {
                JsonObject row = toJson(cursor);
                // A null row still lacks a cloud id for something it refers to; it stays changed
                // and goes with a later upload.
                if (row != null) {
                    rows.add(row);
                }
            }
        } finally {
            cursor.close();
        }
        if (rows.size() == 0) {
            return answer;
        }
        // The answer is expected as an array of {localId, cloudId} objects.
        answer = (JsonArray) connector.requestResource(path, JsonArray.class, rows.toString(), false);
        // Lets the listener get the exact JSON that was sent for each local row.
        Map<Long, JsonObject> sent = new LinkedHashMap<>();
        for (JsonElement row : rows) {
            sent.put(row.getAsJsonObject().get("localId").getAsLong(), row.getAsJsonObject());
        }
        // Only rows the server lists are updated; any it leaves out stay changed and are sent
        // again next time.
        for (JsonElement element : answer) {
            JsonObject ids = element.getAsJsonObject();
            long rowid = ids.get("localId").getAsLong();
            long cloudId = ids.get("cloudId").getAsLong();
            if (cloudIdColumn != null) {
                database.execSQL("UPDATE " + table + " SET " + cloudIdColumn + " = ? WHERE rowid = ?",
                        new Object[]{cloudId, rowid});
            }
            // hasColumn re-reads the table's columns on each pass of this loop.
            if (hasColumn("changed")) {
                database.execSQL("UPDATE " + table + " SET changed = 0 WHERE rowid = ?", new Object[]{rowid});
            } else {
                database.execSQL("DELETE FROM " + table + " WHERE rowid = ?", new Object[]{rowid});
            }
            if (listener != null) {
                listener.onRow(this, rowid, sent.get(rowid));
            }
        }
        return answer;
    }

    /** New rows get cloud ids from the server first, so that rows referring to them can name them. */
    private void reserveCloudIds(BYRESTConnector connector, String where) throws Exception {
        // Uses the same filter as the upload, narrowed to rows without a cloud id; for example "
        // WHERE changed = 1 AND deleted = 0" gains " AND (lesson_cloud_id IS NULL OR
        // lesson_cloud_id = 0)".
        List<Long> rowids = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT rowid FROM " + table + where + (where.isEmpty() ? " WHERE " : " AND ")
                + "(" + cloudIdColumn + " IS NULL OR " + cloudIdColumn + " = 0)", null);
        try {
            while (cursor.moveToNext()) {
                rowids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        if (rowids.isEmpty()) {
            return;
        }
        // Three new rows ask createPath + "3" with an empty body; the returned ids are given out
        // in the order the rows were read. A shorter answer throws when the index runs past its
        // end.
        JsonArray ids = (JsonArray) connector.requestResource(createPath + rowids.size(), JsonArray.class, "", false);
        for (int i = 0; i < rowids.size(); i++) {
            database.execSQL("UPDATE " + table + " SET " + cloudIdColumn + " = ? WHERE rowid = ?",
                    new Object[]{ids.get(i).getAsLong(), rowids.get(i)});
        }
    }

    /** The row as JSON; null while a row it refers to has no cloud id yet (it then goes next time). */
    private JsonObject toJson(Cursor cursor) {
        JsonObject row = new JsonObject();
        // Both the local id and the cloud id go as the fixed properties below, not under their
        // column names.
        long rowid = cursor.getLong(cursor.getColumnIndexOrThrow("by_rowid"));
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            if (column.equals("by_rowid") || column.equals(idColumn) || column.equals(cloudIdColumn)
                    || column.equals("changed") || column.equals("deleted")) {
                continue;
            }
            JsonElement value = value(cursor, i);
            // A reference of 0 is sent unchanged.
            if (references.containsKey(column) && cursor.getLong(i) != 0) {
                long cloudId = references.get(column).cloudIdOf(cursor.getLong(i));
                // One missing parent cloud id holds back the whole row.
                if (cloudId == 0) {
                    return null;
                }
                value = new JsonPrimitive(cloudId);
            } else if (idLists.containsKey(column) && !cursor.isNull(i)) {
                value = new JsonPrimitive(translateList(cursor.getString(i), idLists.get(column), true));
            }
            row.add(column, value);
        }
        row.addProperty("localId", rowid);
        row.addProperty("cloudId", cloudIdColumn == null ? 0 : cursor.getLong(cursor.getColumnIndexOrThrow(cloudIdColumn)));
        // Built after references were translated, so a key uses cloud ids: card cloud id 42 and
        // learn method 3 give "42/3".
        if (keyColumns.length > 0) {
            row.addProperty("key", key(row));
        }
        // Children are found through the parent's local id, so a table without one sends none.
        if (idColumn != null) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(idColumn));
            for (Child child : children) {
                row.add(child.name, childRows(child, id));
            }
        }
        return row;
    }

    /**
     * Each child row is sent without its own id and its parent column; store() re-inserts the rows
     * under the local parent.
     */
    private JsonArray childRows(Child child, long parentId) {
        JsonArray rows = new JsonArray();
        Cursor cursor = database.rawQuery("SELECT * FROM " + child.table + " WHERE " + child.parentColumn + " = ?",
                args(parentId));
        try {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i);
                    if (!column.equals(child.idColumn) && !column.equals(child.parentColumn)) {
                        row.add(column, value(cursor, i));
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    // ------------------------------------------------------------------ deletes

    /** The cloud ids of the rows deleted here; rows the server never had are removed at once. */
    List<Long> deletedCloudIds() {
        List<Long> cloudIds = new ArrayList<>();
        // A table without soft delete, or one missing from the database, returns an empty list.
        if (!softDelete || !exists()) {
            return cloudIds;
        }
        Cursor cursor = database.rawQuery("SELECT rowid, " + cloudIdColumn + " FROM " + table + " WHERE deleted = 1", null);
        List<Long> local = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // A deleted row with a null or 0 cloud id was never uploaded; it is removed
                // locally and not reported.
                if (cursor.isNull(1) || cursor.getLong(1) == 0) {
                    local.add(cursor.getLong(0));
                } else {
                    cloudIds.add(cursor.getLong(1));
                }
            }
        } finally {
            cursor.close();
        }
        // Removed after the cursor is closed, so the rows are not deleted while it is still
        // reading them.
        for (long rowid : local) {
            deleteRow(rowid);
        }
        return cloudIds;
    }

    void deleteByCloudId(long cloudId) {
        long rowid = rowidOfCloudId(cloudId);
        // A rowid of 0 means no local row has this cloud id, so nothing is deleted.
        if (rowid != 0) {
            deleteRow(rowid);
        }
    }

    private void deleteRow(long rowid) {
        // Children go first, because their subquery reads the parent's id from the row about to be
        // deleted.
        if (idColumn != null) {
            for (Child child : children) {
                database.execSQL("DELETE FROM " + child.table + " WHERE " + child.parentColumn
                        + " = (SELECT " + idColumn + " FROM " + table + " WHERE rowid = ?)", new Object[]{rowid});
            }
        }
        database.execSQL("DELETE FROM " + table + " WHERE rowid = ?", new Object[]{rowid});
    }

    // ------------------------------------------------------------------ download

    /** Loads the rows changed on the server since the last download (all when full) into the table. */
    JsonObject download(BYRESTConnector connector, String thinPath, boolean full, RowListener listener)
            throws Exception {
        SharedPreferences prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName,
                Context.MODE_PRIVATE);
        // One version per path; a table with path "x" keeps its version under "sync_version_x".
        String versionKey = "sync_version_" + path;
        boolean exists = exists();
        // since is 0, meaning everything, when full is set, when the table is missing, or when it
        // is empty, so a wiped table fetches all of its rows again.
        long since = full || !exists || isEmpty() ? 0 : prefs.getLong(versionKey, 0);
        // The request is made even when the table is missing; nothing is stored then, but the
        // version still advances.
        JsonObject answer = (JsonObject) connector.requestResource(thinPath + "?since=" + since,
                JsonObject.class, null, false);
        if (exists) {
            List<JsonObject> pending = new ArrayList<>();
            for (JsonElement row : answer.getAsJsonArray("rows")) {
                pending.add(row.getAsJsonObject());
            }
            // rows may come before the rows they refer to: those wait for the next round
            boolean progress = true;
            // Example: a child lesson listed before its parent lesson is put back in the first
            // pass and stored in the second. The loop ends when a pass stores nothing.
            while (!pending.isEmpty() && progress) {
                progress = false;
                for (Iterator<JsonObject> it = pending.iterator(); it.hasNext(); ) {
                    JsonObject row = it.next();
                    if (store(row, listener)) {
                        it.remove();
                        progress = true;
                    }
                }
            }
            if (!pending.isEmpty()) {
                log(pending.size() + " rows of " + table + " refer to rows this device does not have");
                // the next sync asks for them once more; rows whose parents have not come by then are left
                if (prefs.getLong(versionKey + "_retried", -1) != since) {
                    prefs.edit().putLong(versionKey + "_retried", since).apply();
                    return answer;
                }
            }
        }
        // The answer must carry "version", or this throws.
        prefs.edit().putLong(versionKey, answer.get("version").getAsLong()).apply();
        return answer;
    }

    /** Stores one row from the server; false while a row it refers to is missing. */
    private boolean store(JsonObject row, RowListener listener) throws Exception {
        long cloudId = row.get("cloudId").getAsLong();
        // A delete counts as stored; a table without a cloud id column ignores it.
        boolean deleted = row.has("deleted") && row.get("deleted").getAsBoolean();
        if (deleted) {
            if (cloudIdColumn != null) {
                deleteByCloudId(cloudId);
            }
            return true;
        }
        ContentValues values = new ContentValues();
        List<String> columns = columns();
        for (String column : columns) {
            // Columns absent from the JSON keep their current value on update and take their
            // default on insert.
            if (column.equals(idColumn) || column.equals(cloudIdColumn) || column.equals("changed")
                    || column.equals("deleted") || !row.has(column)) {
                continue;
            }
            JsonElement value = row.get(column);
            // A JSON null or 0 reference is stored as it is; a nonzero one must already exist here
            // as a local row.
            if (references.containsKey(column) && !value.isJsonNull() && value.getAsLong() != 0) {
                long localId = references.get(column).idOfCloudId(value.getAsLong());
                if (localId == 0) {
                    return false;
                }
                values.put(column, localId);
            } else if (idLists.containsKey(column) && !value.isJsonNull()) {
                values.put(column, translateList(value.getAsString(), idLists.get(column), false));
            } else {
                put(values, column, value);
            }
        }
        if (cloudIdColumn != null) {
            values.put(cloudIdColumn, cloudId);
        }
        // Marked unchanged, so a row taken from the server is not uploaded back.
        if (columns.contains("changed")) {
            values.put("changed", 0);
        }
        // For keyed tables the values already hold local ids: card cloud id 42 becomes local id 7,
        // so the match is on fk_filecard_id "7" and fk_learn_method_id "3".
        long rowid = cloudIdColumn != null ? rowidOfCloudId(cloudId) : rowidOfKey(values);
        if (rowid != 0) {
            // A matching local row with changed = 1 is left untouched: its children are not
            // replaced and the listener is not called.
            if (columns.contains("changed") && queryLong("SELECT changed FROM " + table + " WHERE rowid = ?",
                    args(rowid), 0) == 1) {
                return true; // changed here as well: this device's version goes up with the next upload
            }
            database.update(table, values, "rowid = ?", args(rowid));
        } else {
            // A constraint failure throws and stops the rest of the download.
            rowid = database.insertOrThrow(table, null, values);
        }
        if (idColumn != null && !children.isEmpty()) {
            // Children refer to the parent's local id, read back here because an insert returns
            // only the rowid.
            long id = queryLong("SELECT " + idColumn + " FROM " + table + " WHERE rowid = ?", args(rowid), 0);
            for (Child child : children) {
                // Children are replaced as a whole; a server row without the array leaves the
                // parent with no children.
                database.execSQL("DELETE FROM " + child.table + " WHERE " + child.parentColumn + " = ?", new Object[]{id});
                if (row.has(child.name)) {
                    for (JsonElement childRow : row.getAsJsonArray(child.name)) {
                        ContentValues childValues = new ContentValues();
                        for (Map.Entry<String, JsonElement> e : childRow.getAsJsonObject().entrySet()) {
                            put(childValues, e.getKey(), e.getValue());
                        }
                        // Set after the JSON keys are copied, so it always points at the local
                        // parent.
                        childValues.put(child.parentColumn, id);
                        database.insertOrThrow(child.table, null, childValues);
                    }
                }
            }
        }
        // Called only for inserted or updated rows, not for deletes or for rows skipped as changed
        // here.
        if (listener != null) {
            listener.onRow(this, rowid, row);
        }
        return true;
    }

    // ------------------------------------------------------------------ helpers

    boolean exists() {
        // Lets a database without this table skip it in both directions.
        return queryLong("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", args(table), 0) > 0;
    }

    private boolean isEmpty() {
        return queryLong("SELECT count(*) FROM " + table, null, 0) == 0;
    }

    List<String> columns() {
        List<String> columns = new ArrayList<>();
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private boolean hasColumn(String column) {
        return columns().contains(column);
    }

    /**
     * Callers take 0 to mean the row has no cloud id yet.
     */
    long cloudIdOf(long id) {
        return queryLong("SELECT " + cloudIdColumn + " FROM " + table + " WHERE " + idColumn + " = ?", args(id), 0);
    }

    long queryCloudIdOfRow(long rowid) {
        return queryLong("SELECT " + cloudIdColumn + " FROM " + table + " WHERE rowid = ?", args(rowid), 0);
    }

    /**
     * Callers take 0 to mean this device has no row with that cloud id.
     */
    long idOfCloudId(long cloudId) {
        return queryLong("SELECT " + idColumn + " FROM " + table + " WHERE " + cloudIdColumn + " = ?", args(cloudId), 0);
    }

    private long rowidOfCloudId(long cloudId) {
        return queryLong("SELECT rowid FROM " + table + " WHERE " + cloudIdColumn + " = ?", args(cloudId), 0);
    }

    /**
     * The key columns are joined with AND; two keys give "fk_filecard_id = ? AND
     * fk_learn_method_id = ?", with their values as strings.
     */
    private long rowidOfKey(ContentValues values) {
        StringBuilder where = new StringBuilder();
        String[] keyArgs = new String[keyColumns.length];
        for (int i = 0; i < keyColumns.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(keyColumns[i]).append(" = ?");
            keyArgs[i] = values.getAsString(keyColumns[i]);
        }
        return queryLong("SELECT rowid FROM " + table + " WHERE " + where, keyArgs, 0);
    }

    /**
     * Key values are joined with "/" in the order of keyColumns.
     */
    private String key(JsonObject row) {
        StringBuilder key = new StringBuilder();
        for (String column : keyColumns) {
            key.append(key.length() == 0 ? "" : "/").append(row.get(column).getAsString());
        }
        return key.toString();
    }

    /** A comma-separated list of ids, from local to cloud ids or back; unknown ids drop out. */
    private static String translateList(String list, BYSyncTable target, boolean toCloud) {
        StringBuilder result = new StringBuilder();
        for (String part : list.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            long id = Long.parseLong(part.trim());
            long translated = toCloud ? target.cloudIdOf(id) : target.idOfCloudId(id);
            if (translated != 0) {
                result.append(result.length() == 0 ? "" : ",").append(translated);
            }
        }
        return result.toString();
    }

    /**
     * Integers go as longs; floats and text go as their string form.
     */
    private static JsonElement value(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_NULL:
                return com.google.gson.JsonNull.INSTANCE;
            case Cursor.FIELD_TYPE_INTEGER:
                return new JsonPrimitive(cursor.getLong(i));
            default:
                return new JsonPrimitive(cursor.getString(i));
        }
    }

    /**
     * A number containing ".", "e" or "E" is stored as a double, any other as a long ("1.5" gives
     * 1.5, "12" gives 12). Booleans become 1 or 0, and arrays or objects are stored as JSON text.
     */
    private static void put(ContentValues values, String column, JsonElement value) {
        if (value.isJsonNull()) {
            values.putNull(column);
        } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            String number = value.getAsString();
            if (number.contains(".") || number.contains("e") || number.contains("E")) {
                values.put(column, value.getAsDouble());
            } else {
                values.put(column, value.getAsLong());
            }
        } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            values.put(column, value.getAsBoolean() ? 1 : 0);
        } else if (value.isJsonPrimitive()) {
            values.put(column, value.getAsString());
        } else {
            values.put(column, value.toString());
        }
    }

    /**
     * Logs at info level under the tag "BYSync" in the cloud module.
     */
    static void log(String message) {
        BYLogger.log("BYSync", BYLogSettings.Module.CLOUD, BYLogSettings.Level.i, message);
    }
}
