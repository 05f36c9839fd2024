package com.meltavex.meltavex2.cloud.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Copies streams.
 */
public class BYIOUtil {

    private static final BYIOUtil instance = new BYIOUtil();

    public static BYIOUtil getInstance() {
        return instance;
    }

    /** Copies everything from in to out; closes neither. */
    public void copyFromInputStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /** Reads the stream to its end as UTF-8 text. */
    public String toString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyFromInputStream(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
