/* Stand-in for Firebase's remote message (com.google.firebase.messaging.b_2): a data message. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class b_2 {

    private final Map<String, String> data;

    b_2(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The data entries. */
    public Map<String, String> a() {
        return data;
    }

    /** The notification part; messages here carry data only, so there is none. */
    public Object b() {
        return null;
    }

    /** Builds a message from data entries. */
    public static class a_2 {

        private final Map<String, String> data = new HashMap<>();

        /** The address the message is for; nothing here reads it. */
        public a_2(String to) {
        }

        /** Adds a data entry. */
        public a_2 a(String key, String value) {
            data.put(key, value);
            return this;
        }

        /** Builds the message. */
        public b_2 a() {
            return new b_2(data);
        }
    }
}
