// Stand-in for Firebase Cloud Messaging's RemoteMessage: push messaging is a Google service that
// can't be had here. A message holds its data payload; a test builds one and hands it to the
// app's FirebaseMessagingService.onMessageReceived, as the push service would.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
