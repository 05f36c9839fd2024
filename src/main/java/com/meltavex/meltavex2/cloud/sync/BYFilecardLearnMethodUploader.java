package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the cards' learn method state changed here. */
public class BYFilecardLearnMethodUploader extends BYTableUploader {

    public BYFilecardLearnMethodUploader() {
        super(BYSyncTable.filecardLearnMethod());
    }
}
