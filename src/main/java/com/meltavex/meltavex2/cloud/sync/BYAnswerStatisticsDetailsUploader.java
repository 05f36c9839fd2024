package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/** Uploads the answer statistics details recorded here; they leave the device once the server has them. */
public class BYAnswerStatisticsDetailsUploader extends BYTableUploader {

    public BYAnswerStatisticsDetailsUploader() {
        super(BYSyncTable.statistics("by_answer_statistic_detail", BYRESTConnector.answerStatisticsDetailsPath()));
    }
}
