// Stand-in for ML Kit's TextRecognition: ML Kit's text recognition runs native models that can't
// be had on this host. Its recognizer fails every image with that reason, as ML Kit does when its
// model is unavailable, so callers take their failure path.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public final class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return image -> Tasks.forException(
                new UnsupportedOperationException("text recognition is not available on this host"));
    }
}
