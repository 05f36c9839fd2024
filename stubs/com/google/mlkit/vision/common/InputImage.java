// Stand-in for ML Kit's InputImage: ML Kit's on-device models can't run here (see
// TextRecognition). It checks that the image can be opened and keeps its address.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class InputImage {
    private final Uri uri;

    private InputImage(Uri uri) {
        this.uri = uri;
    }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("can't open " + uri);
        }
        return new InputImage(uri);
    }
}
