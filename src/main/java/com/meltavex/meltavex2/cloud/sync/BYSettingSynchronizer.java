/*
 * Pairs the settings table with its thin download path; the flag stays false instead of following
 * an empty table.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the user's settings. */
public class BYSettingSynchronizer extends BYTableSynchronizer {

    public BYSettingSynchronizer() {
        super(BYSyncTable.setting(), BYPaths.CONFIG_THIN, false);
    }
}
