package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;

/** Uploads the answer statistics recorded here; they leave the device once the server has them. */
public class BYAnswerStatisticsUploader extends BYTableUploader {

    public BYAnswerStatisticsUploader() {
        super(BYSyncTable.statistics("by_answer_statistic", BYRESTConnector.answerStatisticsPath()));
    }
}
