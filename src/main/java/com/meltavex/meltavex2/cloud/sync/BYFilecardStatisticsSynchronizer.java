/*
 * Pairs the card statistics table with its thin download path; the flag stays false instead of
 * following an empty table.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Downloads the cards' statistics. */
public class BYFilecardStatisticsSynchronizer extends BYTableSynchronizer {

    public BYFilecardStatisticsSynchronizer() {
        super(BYSyncTable.filecardStatistics(), BYPaths.FILE_CARD_STATISTICS_THIN, false);
    }
}
