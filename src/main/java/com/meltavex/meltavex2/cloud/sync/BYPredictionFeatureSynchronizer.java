/*
 * Downloads into by_prediction_feature; the first prediction path serves both as the table's path,
 * which also keys its sync version, and as the download path.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/** Downloads the server's features for the learn-time prediction. */
public class BYPredictionFeatureSynchronizer extends BYTableSynchronizer {

    public BYPredictionFeatureSynchronizer() {
        super(BYSyncTable.prediction("by_prediction_feature", BYRESTConnector.predictionPaths()[0]), BYRESTConnector.predictionPaths()[0], false);
    }
}
