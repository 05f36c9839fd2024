package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the learn history written here. */
public class BYLearnHistoryUploader extends BYTableUploader {

    public BYLearnHistoryUploader() {
        super(BYSyncTable.learnHistory());
    }
}
