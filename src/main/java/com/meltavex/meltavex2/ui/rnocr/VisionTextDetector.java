/*
 * Native module reached from JS as "VisionTextDetector" that runs on-device text recognition on an
 * image file. deviceTextRecognition loads the image from a URI and passes it to a lazily created,
 * reused ML Kit Latin recognizer. On success, identifyLanguage identifies the language of the full
 * recognized text, builds the tree of blocks, lines and words with their frames plus the image's
 * URI, size and language, and resolves the promise. A failure in loading, recognition or
 * identification rejects the promise instead, and since both ML Kit steps are asynchronous the
 * promise settles inside a task listener.
 */
package com.meltavex.meltavex2.ui.rnocr;

import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.IOException;

public class VisionTextDetector extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    /**
     * Created on first use by getTextRecognizerInstance and reused by later calls.
     */
    private TextRecognizer textDetector;

    public VisionTextDetector(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "VisionTextDetector";
    }

    @ReactMethod
    public void deviceTextRecognition(final String uri, final double imageWidth, final double imageHeight, final Promise promise) {
        try {
            // A URI that cannot be opened throws IOException, which rejects the promise before any
            // recognition starts.
            final InputImage inputImage = InputImage.fromFilePath(reactContext, Uri.parse(uri));

            com.google.mlkit.vision.text.TextRecognizer detector = getTextRecognizerInstance();

            detector.process(inputImage)
                    .addOnSuccessListener(
                            new OnSuccessListener<Text>() {
                                @Override
                                public void onSuccess(Text visionText) {
                                    // identifyLanguage takes height before width, and the values
                                    // are passed in that order.
                                    identifyLanguage(visionText, uri, imageHeight, imageWidth, promise);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Task failed with an exception
                                    promise.reject(e);
                                }
                            });
        } catch (IOException e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    private void identifyLanguage(final Text visionText, final String uri, final double imageHeight, final double imageWidth, final Promise promise) {
        // A new identifier is made per call and closed in whichever listener runs when its one
        // task completes.
        final LanguageIdentifier languageIdentifier = LanguageIdentification.getClient();
        languageIdentifier.identifyLanguage(visionText.getText())
                .addOnSuccessListener(
                        new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(@Nullable String languageCode) {
                                languageIdentifier.close();
                                WritableMap textBlock = getRecognizedText(visionText);
                                textBlock.putString("uri", uri);
                                textBlock.putDouble("height", imageHeight);
                                textBlock.putDouble("width", imageWidth);
                                // "und" means the language could not be determined
                                if(!"und".equals(languageCode)) {
                                    textBlock.putString("language", languageCode);
                                }else {
                                    // An undetermined language reaches JS as an empty string.
                                    textBlock.putString("language", "");
                                }
                                promise.resolve(textBlock);
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // Model couldn't be loaded or other internal error.
                                languageIdentifier.close();
                                promise.reject(e);
                            }
                        });
    }

    private TextRecognizer getTextRecognizerInstance() {
        if (textDetector == null) {
            // DEFAULT_OPTIONS of the Latin recognizer targets Latin-script text.
            textDetector = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        }

        return textDetector;
    }

    private WritableMap getRecognizedText(Text visionText) {
        // The top-level "text" holds all recognized text, and "blocks" holds the block > line >
        // word hierarchy, each node with its own text and frame.
        String resultText = visionText.getText();
        WritableMap textBlock = Arguments.createMap();
        textBlock.putString("text", resultText);
        WritableArray blocks = Arguments.createArray();

        for (Text.TextBlock block : visionText.getTextBlocks()) {

            WritableMap blockMap = Arguments.createMap();
            blockMap.putString("text", block.getText());
            blockMap.putMap("frame", getBoundingBox(block.getBoundingBox()));

            WritableArray lines = Arguments.createArray();
            for (Text.Line line : block.getLines()) {
                WritableMap lineMap = Arguments.createMap();
                lineMap.putString("text", line.getText());
                lineMap.putMap("frame", getBoundingBox(line.getBoundingBox()));

                WritableArray elements = Arguments.createArray();
                // Words are the recognizer's elements, and only they also carry corner points,
                // which unlike the axis-aligned frame follow rotated text.
                for (Text.Element element : line.getElements()) {
                    WritableMap elementMap = Arguments.createMap();
                    elementMap.putString("text", element.getText());
                    WritableMap elementFrame = getBoundingBox(element.getBoundingBox());
                    WritableArray cornerPoints = getArrayOfCornerPoints(element.getCornerPoints());
                    elementMap.putArray("cornerPoints", cornerPoints);
                    elementMap.putMap("frame", elementFrame);
                    elements.pushMap(elementMap);
                }

                lineMap.putArray("words", elements);
                lines.pushMap(lineMap);
            }

            blockMap.putArray("lines", lines);
            blocks.pushMap(blockMap);
        }

        textBlock.putArray("blocks", blocks);
        return textBlock;
    }

    private WritableArray getArrayOfCornerPoints(Point[] cornerPoints) {
        WritableArray pointsArray = Arguments.createArray();
        // Each point becomes a two-element [x, y] array, so (10, 20) becomes [10, 20].
        for (Point iconPoint : cornerPoints) {
            WritableArray point = Arguments.createArray();
            point.pushDouble(iconPoint.x);
            point.pushDouble(iconPoint.y);
            pointsArray.pushArray(point);
        }
        return pointsArray;
    }

    private WritableMap getBoundingBox(Rect boundingBox) {
        // Converts edge coordinates to origin plus size: left 10, top 5, right 110, bottom 45
        // gives x 10, y 5, width 100, height 40.
        int originX = boundingBox.left;
        int originY = boundingBox.top;
        int width = boundingBox.width();
        int height = boundingBox.height();

        WritableMap rect = Arguments.createMap();
        rect.putDouble("x", originX);
        rect.putDouble("y", originY);
        rect.putDouble("width", width);
        rect.putDouble("height", height);
        return rect;
    }


}
