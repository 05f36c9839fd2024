/*
 * Gives SQLCipher databases a makeQuery extension that runs raw SQL, with optional bound
 * arguments, and returns a Cursor.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.category

import android.database.Cursor

import net.sqlcipher.database.SQLiteDatabase

fun SQLiteDatabase.makeQuery(query: String, selectionArgs: Array<String>? = null):Cursor{

    return this.rawQuery(query,selectionArgs) as Cursor
}
