// Stand-in for React Native's Promise: see com.facebook.react.ReactInstanceManager. As the
// JavaScript promise that a native method settles, it keeps the first resolve or reject it gets;
// like a JavaScript promise, it ignores any later one.
package com.facebook.react.bridge;

public class Promise {
    private boolean settled;
    private boolean resolved;
    private Object value;
    private String rejectMessage;
    private Throwable rejectError;

    public synchronized void resolve(Object value) {
        if (settled) return;
        settled = true;
        resolved = true;
        this.value = value;
    }

    public synchronized void reject(String message) {
        if (settled) return;
        settled = true;
        rejectMessage = message;
    }

    public synchronized void reject(Throwable error) {
        if (settled) return;
        settled = true;
        rejectError = error;
        rejectMessage = error.getMessage();
    }

    public synchronized boolean isResolved() {
        return resolved;
    }

    public synchronized boolean isRejected() {
        return settled && !resolved;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized String getRejectMessage() {
        return rejectMessage;
    }

    public synchronized Throwable getRejectError() {
        return rejectError;
    }
}
