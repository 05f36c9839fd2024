package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the settings changed here. */
public class BYSettingUploader extends BYTableUploader {

    public BYSettingUploader() {
        super(BYSyncTable.setting());
    }
}
