package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/**
 * Uploads the learn session statistics recorded here, each with its category's cloud id; they leave
 * the device once the server has them.
 */
public class BYLearnSessionStatisticUploader extends BYTableUploader {

    public BYLearnSessionStatisticUploader() {
        super(BYSyncTable.statistics("by_learn_session_statistic", BYRESTConnector.learnSessionStatisticPath())
                .reference("fk_category_id", BYSyncTable.category()));
    }
}
