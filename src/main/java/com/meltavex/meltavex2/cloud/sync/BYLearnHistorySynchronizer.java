/*
 * Pairs the learn history table with its thin download path; the flag stays false here.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the learn history. */
public class BYLearnHistorySynchronizer extends BYTableSynchronizer {

    public BYLearnHistorySynchronizer() {
        super(BYSyncTable.learnHistory(), BYPaths.HISTORY_THIN, false);
    }
}
