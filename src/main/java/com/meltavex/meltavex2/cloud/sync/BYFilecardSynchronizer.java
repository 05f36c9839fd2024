package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the user's cards; all of them while the device has none. */
public class BYFilecardSynchronizer extends BYTableSynchronizer {

    public BYFilecardSynchronizer(boolean filecardTableEmpty) {
        super(BYSyncTable.filecard(), BYPaths.FILE_CARD_THIN, filecardTableEmpty);
    }
}
