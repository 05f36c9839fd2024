package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the cards made or changed here, with their choices and cloze items. */
public class BYFilecardsUploader extends BYTableUploader {

    public BYFilecardsUploader() {
        super(BYSyncTable.filecard());
    }
}
