/*
 * Gives the DAO subclasses the shared database, plus small helpers to bind arguments and to read
 * typed columns by name from a cursor.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Base of the DAOs: holds the app's database.
 */
public abstract class BYDAOAbstract {

    protected final SQLiteDatabase database;

    public BYDAOAbstract(SQLiteDatabase database) {
        this.database = database;
    }

    /** The value of the first column of the first row of a query, or the default. */
    protected long queryLong(String sql, String[] args, long defaultValue) {
        Cursor cursor = database.rawQuery(sql, args);
        try {
            // An empty result or a NULL first column, as with MAX over no rows, yields the
            // default; the cursor is closed on every path.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : defaultValue;
        } finally {
            cursor.close();
        }
    }

    protected static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns null into the text "null", so a null argument is not bound as
            // SQL NULL.
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    protected static boolean flag(Cursor cursor, String column) {
        // Any nonzero value reads as true.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column)) != 0;
    }

    protected static long getLong(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query did not select the
        // named column.
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    protected static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    protected static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /** A nullable id column: null (and 0) read as null. */
    protected static Long getCloudId(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // A stored 0 is treated like NULL, so both give null and any other value comes back boxed.
        return cursor.isNull(index) || cursor.getLong(index) == 0 ? null : cursor.getLong(index);
    }
}
