// Stand-in for React Native's Arguments: see com.facebook.react.ReactInstanceManager. It makes the
// arrays and maps that pass between native code and JavaScript, held in a list and a map.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    /**
     * Backed by a plain Java list, where React Native returns a natively backed
     * WritableNativeArray; createMap likewise gives a Java map instead of a WritableNativeMap.
     */
    public static WritableArray createArray() {
        return new ListArray();
    }

    public static WritableMap createMap() {
        return new HashMapMap();
    }

    /** A nested array or map as plain Java objects; other values as they are. */
    static Object toPlain(Object value) {
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        return value;
    }

    private static final class ListArray implements WritableArray {
        private final List<Object> values = new ArrayList<>();

        @Override
        public int size() {
            return values.size();
        }

        @Override
        public String getString(int index) {
            return (String) values.get(index);
        }

        @Override
        public ReadableMap getMap(int index) {
            return (ReadableMap) values.get(index);
        }

        @Override
        public ArrayList<Object> toArrayList() {
            ArrayList<Object> plain = new ArrayList<>();
            for (Object value : values) plain.add(toPlain(value));
            return plain;
        }

        @Override
        public void pushString(String value) {
            values.add(value);
        }

        @Override
        public void pushDouble(double value) {
            values.add(value);
        }

        @Override
        public void pushMap(ReadableMap map) {
            values.add(map);
        }

        @Override
        public void pushArray(ReadableArray array) {
            values.add(array);
        }

        @Override
        public String toString() {
            return toArrayList().toString();
        }
    }

    private static final class HashMapMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Object get(String name) {
            // A missing key throws IllegalArgumentException here, where React Native throws
            // NoSuchKeyException, and a value of the wrong type fails with ClassCastException
            // rather than UnexpectedNativeTypeException.
            if (!values.containsKey(name)) throw new IllegalArgumentException("no key " + name);
            return values.get(name);
        }

        @Override
        public String getString(String name) {
            return (String) get(name);
        }

        @Override
        public ReadableMap getMap(String name) {
            return (ReadableMap) get(name);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            HashMap<String, Object> plain = new HashMap<>();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                plain.put(entry.getKey(), toPlain(entry.getValue()));
            }
            return plain;
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Override
        public void putMap(String key, ReadableMap value) {
            values.put(key, value);
        }

        @Override
        public void putArray(String key, ReadableArray value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return toHashMap().toString();
        }
    }
}
