package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;

/** Uploads the lessons made or changed here. */
public class BYLessonsUploader extends BYTableUploader {

    public BYLessonsUploader() {
        super(BYSyncTable.lesson());
    }
}
