package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/** Downloads the server's normalisation values for the learn-time prediction. */
public class BYPredictionNormalizeSynchronizer extends BYTableSynchronizer {

    public BYPredictionNormalizeSynchronizer() {
        super(BYSyncTable.prediction("by_prediction_normalize", BYRESTConnector.predictionPaths()[2]), BYRESTConnector.predictionPaths()[2], false);
    }
}
