package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the user's data on cards (favourites). */
public class BYFilecardUserDataSynchronizer extends BYTableSynchronizer {

    public BYFilecardUserDataSynchronizer() {
        super(BYSyncTable.filecardUserData(), BYPaths.FILE_CARD_USER_DATA_THIN, false);
    }
}
