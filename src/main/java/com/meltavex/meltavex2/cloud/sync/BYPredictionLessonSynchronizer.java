package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/** Downloads the server's lesson data for the learn-time prediction. */
public class BYPredictionLessonSynchronizer extends BYTableSynchronizer {

    public BYPredictionLessonSynchronizer() {
        super(BYSyncTable.prediction("by_prediction_lesson", BYRESTConnector.predictionPaths()[1]), BYRESTConnector.predictionPaths()[1], false);
    }
}
