package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the categories made or changed here. */
public class BYCategoriesUploader extends BYTableUploader {

    public BYCategoriesUploader() {
        super(BYSyncTable.category());
    }
}
