package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the user's data on cards changed here. */
public class BYFilecardUserDataUploader extends BYTableUploader {

    public BYFilecardUserDataUploader() {
        super(BYSyncTable.filecardUserData());
    }
}
