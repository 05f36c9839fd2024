/*
 * Off the main thread, this task fetches the legal documents from the user service in one
 * unauthenticated GET. It writes each document it knows as UTF-8 text into the app's files
 * directory, replacing the copy stored before. It returns true when the loop finishes; any failure
 * is logged and returns false.
 */
package com.meltavex.meltavex2.cloud;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads the legal documents (business terms, data security, withdrawal) from the server into the
 * app's files, where the screens that show them read them (file names: the *Url strings).
 */
public class BYAgbBackgroundLoader extends AsyncTask<Void, Void, Boolean> {

    private final Context context;

    public BYAgbBackgroundLoader(Context context) {
        // Keeps only the application context, so the task holds no reference to the screen that
        // started it.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            JsonObject answer = (JsonObject) BYRESTConnector.getInstance(context).requestResourceFromUserService(
                    JsonObject.class, BYPaths.LEGAL_DOCUMENTS, null, false, false);
            for (JsonElement element : answer.getAsJsonArray("documents")) {
                JsonObject document = element.getAsJsonObject();
                int fileName = fileNameOf(document.get("name").getAsString());
                // Names the switch does not know map to 0 and are skipped, so the server can add
                // documents without failing the load.
                if (fileName == 0) {
                    continue;
                }
                File file = new File(MeltaVex2.fileSystemDirectory, context.getString(fileName));
                // FileOutputStream truncates an existing file, so each load replaces the old text
                // completely.
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(document.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return true;
        } catch (Exception e) {
            BYLogger.crashlyticsLog(e);
            return false;
        }
    }

    private static int fileNameOf(String name) {
        switch (name) {
            case "businessTerms":
                return R.string.businessTermsUrl;
            case "dataSecurity":
                return R.string.dataSecurityUrl;
            case "withDrawal":
                return R.string.withDrawalUrl;
            default:
                return 0;
        }
    }
}
