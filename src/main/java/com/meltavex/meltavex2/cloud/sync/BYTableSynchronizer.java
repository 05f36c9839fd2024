package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.google.gson.JsonObject;

/** Downloads the changes of one table (see BYSyncTable). */
public class BYTableSynchronizer extends BYAbstractSynchronizer<JsonObject> {

    final BYSyncTable table;
    private final String thinPath;
    private final boolean full;

    BYTableSynchronizer(BYSyncTable table, String thinPath, boolean full) {
        this.table = table;
        this.thinPath = thinPath;
        this.full = full;
    }

    @Override
    public JsonObject beginDownload(BYRESTConnector restConnector) throws Exception {
        return table.download(restConnector, thinPath, full, this::onRowStored);
    }

    /** Called for each row stored from the server. */
    void onRowStored(BYSyncTable table, long rowid, JsonObject row) throws Exception {
    }
}
