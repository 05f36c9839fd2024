package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/** Downloads the server's weight matrix for the learn-time prediction. */
public class BYPredictionWeightSynchronizer extends BYTableSynchronizer {

    public BYPredictionWeightSynchronizer() {
        super(BYSyncTable.prediction("by_prediction_weight", BYRESTConnector.predictionPaths()[4]), BYRESTConnector.predictionPaths()[4], false);
    }
}
