// Stand-in for ML Kit's TextRecognizer: ML Kit's on-device models can't run here (see
// TextRecognition).
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

public interface TextRecognizer {
    Task<Text> process(InputImage image);
}
