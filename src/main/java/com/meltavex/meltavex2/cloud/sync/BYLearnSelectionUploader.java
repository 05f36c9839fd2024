package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the learn selections changed here. */
public class BYLearnSelectionUploader extends BYTableUploader {

    public BYLearnSelectionUploader() {
        super(BYSyncTable.learnSelection());
    }
}
