package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Uploads the changed rows of one table (see BYSyncTable). */
public class BYTableUploader extends BYAbstractUploader<JsonArray> {

    final BYSyncTable table;

    BYTableUploader(BYSyncTable table) {
        this.table = table;
    }

    @Override
    public JsonArray beginUpload(BYRESTConnector restConnector) throws Exception {
        return table.upload(restConnector, (t, rowid, row) -> onRowUploaded(restConnector, rowid, row));
    }

    /** Called for each row the server took. */
    void onRowUploaded(BYRESTConnector restConnector, long rowid, JsonObject row) throws Exception {
    }
}
