package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYSetting;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Settings stored in the database as text under their key (table by_setting). A change is marked
 * for upload by the sync.
 */
public class BYSettingsDAO extends BYDAOAbstract {

    /** The values a new database starts with; the screens read them as numbers. */
    public static final String[][] DEFAULTS = {
            {"current_learnengine", "0"},
            {"default_force_new_sync", "0"},
            {"filecards_per_day_longterm", "-1"},
            {"always_show_crib", "0"},
            {"twist_question_answer", "1"},
            {"box_1_prob", "30"},
            {"box_2_prob", "25"},
            {"box_3_prob", "20"},
            {"box_4_prob", "12"},
            {"box_5_prob", "8"},
            {"box_6_prob", "5"},
    };

    public BYSettingsDAO(SQLiteDatabase database) {
        super(database);
    }

    public void saveValue(String value, String key) {
        database.execSQL("INSERT OR REPLACE INTO by_setting (setting_key, value, changed, last_modified) VALUES (?, ?, 1, ?)",
                new Object[]{key, value, System.currentTimeMillis()});
    }

    public void saveValue(int value, String key) {
        saveValue(String.valueOf(value), key);
    }

    public BYSetting loadSetting(String key) {
        Cursor cursor = database.rawQuery("SELECT * FROM by_setting WHERE setting_key = ?", args(key));
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            BYSetting setting = new BYSetting();
            setting.setKey(key);
            setting.setValue(getString(cursor, "value"));
            setting.setChanged(flag(cursor, "changed"));
            setting.setLastModified(getLong(cursor, "last_modified"));
            return setting;
        } finally {
            cursor.close();
        }
    }

    /** The setting as a number; null when it is not stored or not a number. */
    public Integer loadIntegerValue(String key) {
        BYSetting setting = loadSetting(key);
        if (setting == null || setting.getValue() == null) {
            return null;
        }
        try {
            return Integer.valueOf(setting.getValue().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
