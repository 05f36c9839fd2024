package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/** Uploads the learn session statistics recorded here; they leave the device once the server has them. */
public class BYLearnSessionStatisticUploader extends BYTableUploader {

    public BYLearnSessionStatisticUploader() {
        super(BYSyncTable.statistics("by_learn_session_statistic", BYRESTConnector.learnSessionStatisticPath()));
    }
}
