package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/** Downloads the server's offsets for the learn-time prediction. */
public class BYPredictionOffsetSynchronizer extends BYTableSynchronizer {

    public BYPredictionOffsetSynchronizer() {
        super(BYSyncTable.prediction("by_prediction_offset", BYRESTConnector.predictionPaths()[3]), BYRESTConnector.predictionPaths()[3], false);
    }
}
