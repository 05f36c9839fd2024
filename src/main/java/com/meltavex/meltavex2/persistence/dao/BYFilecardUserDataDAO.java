package com.meltavex.meltavex2.persistence.dao;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * What the user keeps per card (table by_filecard_user_data): whether it is a favourite. A change
 * is marked for upload by the sync.
 */
public class BYFilecardUserDataDAO extends BYDAOAbstract {

    public BYFilecardUserDataDAO(SQLiteDatabase database) {
        super(database);
    }

    public void favouriteFilecard(long filecardId, boolean favourite) {
        database.execSQL("INSERT OR REPLACE INTO by_filecard_user_data (fk_filecard_id, favourite, changed, last_modified)"
                + " VALUES (?, ?, 1, ?)", new Object[]{filecardId, favourite ? 1 : 0, System.currentTimeMillis()});
    }

    public boolean loadFavouriteByCardId(long filecardId) {
        return queryLong("SELECT favourite FROM by_filecard_user_data WHERE fk_filecard_id = ?", args(filecardId), 0) != 0;
    }
}
