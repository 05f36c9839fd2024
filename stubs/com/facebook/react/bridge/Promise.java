// Stand-in for React Native's Promise: see com.facebook.react.ReactInstanceManager. As the
// JavaScript promise that a native method settles, it keeps the first resolve or reject it gets;
// like a JavaScript promise, it ignores any later one.
package com.facebook.react.bridge;

public class Promise {
    private boolean settled;
    private boolean resolved;
    private Object value;

    public synchronized void resolve(Object value) {
        if (settled) return;
        settled = true;
        resolved = true;
        this.value = value;
    }

    public synchronized void reject(String message) {
        if (settled) return;
        settled = true;
    }

    public synchronized void reject(String code, String message) {
        reject(message);
    }

    public synchronized void reject(Throwable error) {
        if (settled) return;
        settled = true;
    }

    public synchronized boolean isResolved() {
        return resolved;
    }

    public synchronized Object getValue() {
        return value;
    }
}
