/*
 * Reads one lesson object from a streaming Gson JsonReader into a BYLesson. handleWrapper creates
 * an empty BYLesson only when the wrapper key is "lesson". handleKey is then called for each key,
 * with the reader positioned on that key's value, and it consumes that value and sets the matching
 * property. Keys not matched here go to the base class's handleKey, so the returned flag comes
 * either from this switch or from the base class.
 */
package com.meltavex.meltavex2.cloud.mapper;

import com.meltavex.meltavex2.model.BYLesson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * This class maps JSON input to objects of type {@link BYLesson}.
 */
public class BYJSONReaderLesson extends BYJSONReaderContent<BYLesson> {

    /**
     * The only wrapper key for which handleWrapper builds a new lesson; any other key makes it
     * return null.
     */
    protected static final String WRAPPER = "lesson";

    /**
     * JSON key names that handleKey matches. The constant names differ from the wire names:
     * LESSON_NAME reads "title" and LESSON_MULTIMEDIA reads "mediaType".
     */
    protected static final String LESSON_NAME = "title";
    protected static final String LESSON_ORDERID = "orderID";
    protected static final String LESSON_MEDIA_NAME = "mediaName";
    protected static final String LESSON_MULTIMEDIA = "mediaType";
    protected static final String LESSON_CATEGORYREF = "category_ref";
    protected static final String LESSON_PARENTREF = "parent_ref";
    protected static final String LESSON_LEARNGROUP_REF = "learnGroup_ref";
    protected static final String LESSON_LEARNGROUPEXAM_REF = "learnGroupExam_ref";
    protected static final String LESSON_IS_DEMO = "isDemo";

    @Override
    protected BYLesson handleWrapper(String key) throws IOException {
        BYLesson lesson = null;
        switch (key) {
            case WRAPPER:
                lesson = new BYLesson();
                break;
        }
        return lesson;
    }

    @Override
    protected boolean handleKey(BYLesson object, JsonReader reader, String key) throws IOException {
        boolean handled;
        switch (key) {

            // Read without a null check, so "title" must hold a string or number; a JSON null here
            // makes nextString throw.
            case LESSON_NAME:
                object.setName(reader.nextString());
                handled = true;
                break;

            case LESSON_MEDIA_NAME:
                String mediaName = null;
                // Peeking first lets a JSON null be consumed by skipValue and stored as a null
                // media name, instead of making nextString throw.
                if (reader.peek() != JsonToken.NULL) {
                    mediaName = reader.nextString();
                } else {
                    reader.skipValue();
                }
                object.setMediaName(mediaName);
                handled = true;
                break;

            // nextLong also accepts a numeric string such as "12"; the value must be present,
            // because there is no null check.
            case LESSON_PARENTREF:
                object.setParentLessonCloudId(reader.nextLong());
                handled = true;
                break;

            case LESSON_CATEGORYREF:
                object.setCategoryCloudId(reader.nextLong());
                handled = true;
                break;

            case LESSON_MULTIMEDIA:
                // The value must be a JSON true or false; Gson does not coerce strings or numbers
                // here.
                object.setMultimedia(reader.nextBoolean());
                handled = true;
                break;

            case LESSON_IS_DEMO:
                object.setIsDemo(reader.nextBoolean());
                handled = true;
                break;

            case LESSON_LEARNGROUP_REF:
                // A JSON null is consumed and mapped to 0, so {"learnGroup_ref": null} and
                // {"learnGroup_ref": 0} give the same result, and {"learnGroup_ref": 42} gives 42.
                long learnGroup_ref = 0;
                if (reader.peek() != JsonToken.NULL) {
                    learnGroup_ref = reader.nextLong();
                } else {
                    reader.skipValue();
                }
                object.setLearnGroup_ref(learnGroup_ref);
                handled = true;
                break;

            case LESSON_LEARNGROUPEXAM_REF:
                // The same null-to-0 rule applies as for the learn group reference.
                long learnGroupExam_ref = 0;
                if (reader.peek() != JsonToken.NULL) {
                    learnGroupExam_ref = reader.nextLong();
                } else {
                    reader.skipValue();
                }
                object.setLearnGroupExam_ref(learnGroupExam_ref);
                handled = true;
                break;

            // nextInt requires an integral value that fits in an int: 7 is read as 7, while 7.5
            // makes Gson throw a NumberFormatException.
            case LESSON_ORDERID:
                object.setOrderId(reader.nextInt());
                handled = true;
                break;

            default:
                // Keys not matched above go to the base class reader, and its return value becomes
                // this method's result.
                handled = super.handleKey(object, reader, key);
        }
        return handled;
    }
}
