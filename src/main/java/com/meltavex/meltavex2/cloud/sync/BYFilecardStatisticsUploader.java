package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the cards' statistics changed here. */
public class BYFilecardStatisticsUploader extends BYTableUploader {

    public BYFilecardStatisticsUploader() {
        super(BYSyncTable.filecardStatistics());
    }
}
