/*
 * Pairs the learn selection table with its thin download path; the flag stays false instead of
 * following an empty table.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the user's learn selections. */
public class BYLearnSelectionSynchronizer extends BYTableSynchronizer {

    public BYLearnSelectionSynchronizer() {
        super(BYSyncTable.learnSelection(), BYPaths.SELECTION_THIN, false);
    }
}
