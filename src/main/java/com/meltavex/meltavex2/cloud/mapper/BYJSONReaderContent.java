package com.meltavex.meltavex2.cloud.mapper;

import com.meltavex.meltavex2.model.BYContainerObject;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Maps JSON from the server to content objects (categories, lessons): each object sits below a
 * wrapper key, e.g. {"lesson":{...}}. Subclasses make the object for their wrapper and read their
 * own keys; the keys every content object has are read here.
 */
public abstract class BYJSONReaderContent<T extends BYContainerObject> {

    protected static final String CLOUD_ID = "id";
    protected static final String LAST_MODIFIED = "lastModified";
    protected static final String DELETED = "deleted";

    /** The object for a wrapper key, or null when the key is not this reader's. */
    protected abstract T handleWrapper(String key) throws IOException;

    /** Reads a key's value into the object; false when the key is not known. */
    protected boolean handleKey(T object, JsonReader reader, String key) throws IOException {
        switch (key) {
            case CLOUD_ID:
                object.setCloudId(reader.nextLong());
                return true;
            case LAST_MODIFIED:
                object.setLastModified(reader.nextLong());
                return true;
            case DELETED:
                object.setDeleted(reader.nextBoolean());
                return true;
            default:
                return false;
        }
    }

    /** Reads one wrapped object; null when its wrapper is not this reader's. */
    public T read(JsonReader reader) throws IOException {
        T object = null;
        reader.beginObject();
        while (reader.hasNext()) {
            T wrapped = handleWrapper(reader.nextName());
            if (wrapped == null) {
                reader.skipValue();
                continue;
            }
            object = wrapped;
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if (!handleKey(object, reader, key)) {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
        reader.endObject();
        return object;
    }
}
