package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYPaths;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads the user's media rows (all of them while the device has none) and the file of each,
 * which is stored encrypted like the media made here (its plain download is removed); an attachment
 * is also kept plain where its opener hands it to a viewer.
 */
public class BYMediaSynchronizer extends BYTableSynchronizer {

    private BYRESTConnector restConnector;

    public BYMediaSynchronizer(boolean mediaTableEmpty) {
        super(BYSyncTable.media(), BYPaths.MEDIA_THIN, mediaTableEmpty);
    }

    @Override
    public JsonObject beginDownload(BYRESTConnector restConnector) throws Exception {
        this.restConnector = restConnector;
        return super.beginDownload(restConnector);
    }

    @Override
    void onRowStored(BYSyncTable table, long rowid, JsonObject row) throws Exception {
        if (!row.has("filename") || row.get("filename").isJsonNull()) {
            return;
        }
        String filename = row.get("filename").getAsString();
        byte[] data = restConnector.downloadData(BYPaths.MEDIA_UPDATE_DATA.replace("%1", row.get("cloudId").getAsString()));
        MeltaVex2.mediaDirectory.mkdirs();
        write(new File(MeltaVex2.mediaDirectory, filename), data);
        BYMediaManager.getInstance().generateEncryptedMedia(filename);
        new File(MeltaVex2.mediaDirectory, filename).delete();
        if (row.has("type") && "ATTACHMENT".equals(row.get("type").getAsString())) {
            write(new File(MeltaVex2.fileSystemDirectory, filename), data);
        }
        BYMediaManager.getInstance().reset(filename);
    }

    private static void write(File file, byte[] data) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
