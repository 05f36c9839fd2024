/*
 * Gathers the cloud ids of soft-deleted media, cards, lessons and categories, sends them in a
 * single request, and removes those rows locally only after the request has returned. The returned
 * array lists each entry sent, and it is empty when nothing was deleted.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.cloud.BYPaths;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Tells the server which categories, lessons, cards and media were deleted here, so that the user's
 * other devices delete them too, and then removes them from the database.
 */
public class BYDeleteUploader extends BYAbstractUploader<JsonArray> {

    @Override
    public JsonArray beginUpload(BYRESTConnector restConnector) throws Exception {
        // Tables that refer to others come before them: media refers to cards and lessons, cards
        // to lessons, lessons to categories.
        BYSyncTable[] tables = {BYSyncTable.media(), BYSyncTable.filecard(), BYSyncTable.lesson(), BYSyncTable.category()};
        JsonArray deletes = new JsonArray();
        @SuppressWarnings("unchecked")
        List<Long>[] cloudIds = new List[tables.length];
        for (int i = 0; i < tables.length; i++) {
            // This call already removes this table's deleted rows that never had a cloud id,
            // before any request is made.
            cloudIds[i] = tables[i].deletedCloudIds();
            for (long cloudId : cloudIds[i]) {
                JsonObject delete = new JsonObject();
                delete.addProperty("type", tables[i].path);
                // The entry's type is the table's server path.
                delete.addProperty("cloudId", cloudId);
                deletes.add(delete);
            }
        }
        // No request when nothing was deleted. If the request throws, the rows stay marked deleted
        // and go again with the next sync.
        if (deletes.size() > 0) {
            restConnector.requestResource(BYPaths.PREDELETE_SYNC, JsonObject.class, deletes.toString(), false);
            for (int i = 0; i < tables.length; i++) {
                for (long cloudId : cloudIds[i]) {
                    tables[i].deleteByCloudId(cloudId);
                }
            }
        }
        return deletes;
    }
}
