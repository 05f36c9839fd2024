/*
 * Pairs the category table with its thin download path; the flag stays false instead of following
 * an empty table.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the user's categories. */
public class BYCategorySynchronizer extends BYTableSynchronizer {

    public BYCategorySynchronizer() {
        super(BYSyncTable.category(), BYPaths.CATEGORY_THIN, false);
    }
}
