// Stand-in for Firebase messaging's com.google.firebase.messaging.RemoteMessage (no push service can
// be had here): a push with its data map, made by whoever delivers it.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
