package com.meltavex.meltavex2.cloud.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The id of this installation of the app (sent to the server as the hardware id): a random UUID
 * made on first use and kept in the file "INSTALLATION" of the app's files.
 */
public class BYInstallationIDUtil {

    private static final String INSTALLATION = "INSTALLATION";
    private static String installationId;

    public static synchronized String getInstallationID(Context context) {
        File file = new File(context.getFilesDir(), INSTALLATION);
        if (installationId == null || !file.exists()) {
            try {
                if (!file.exists()) {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    } finally {
                        out.close();
                    }
                }
                RandomAccessFile in = new RandomAccessFile(file, "r");
                try {
                    byte[] bytes = new byte[(int) in.length()];
                    in.readFully(bytes);
                    installationId = new String(bytes, StandardCharsets.UTF_8);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return installationId;
    }
}
