/*
 * Uploads media rows as a table, and for each row handed to onRowUploaded it sends the file's
 * decrypted bytes to that row's media data path.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.google.gson.JsonObject;

/** Uploads the media rows made or changed here, then the (decrypted) file of each. */
public class BYMediaUploader extends BYTableUploader {

    public BYMediaUploader() {
        super(BYSyncTable.media());
    }

    @Override
    void onRowUploaded(BYRESTConnector restConnector, long rowid, JsonObject row) throws Exception {
        // Rows without a file name, or with a null one, send no data.
        if (!row.has("filename") || row.get("filename").isJsonNull()) {
            return;
        }
        // Reads the cloud id stored for this row; for cloud id 42, "%1" in MEDIA_UPDATE_DATA
        // becomes "42".
        long cloudId = table.queryCloudIdOfRow(rowid);
        byte[] data = BYMediaManager.getInstance().generateDecryptedMediaBytes(row.get("filename").getAsString());
        restConnector.uploadData(BYPaths.MEDIA_UPDATE_DATA.replace("%1", String.valueOf(cloudId)), data);
    }
}
