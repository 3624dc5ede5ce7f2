/* Stand-in for Firebase's remote message (com.google.firebase.messaging.RemoteMessage): a data message. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The data entries. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part; messages here carry data only, so there is none. */
    public Object getNotification() {
        return null;
    }

    /** Builds a message from data entries. */
    public static class Builder {

        private final Map<String, String> data = new HashMap<>();

        /** The address the message is for; nothing here reads it. */
        public Builder(String to) {
        }

        /** Adds a data entry. */
        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        /** Builds the message. */
        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
