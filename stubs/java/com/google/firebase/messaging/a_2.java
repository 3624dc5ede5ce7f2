/* Stand-in for Firebase messaging's topic subscriptions (com.google.firebase.messaging.a_2). */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class a_2 {

    private static a_2 instance;

    private final Set<String> topics = new HashSet<>();

    private a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Subscribes to the topic. */
    public synchronized void a(String topic) {
        topics.add(topic);
        Log.i("FirebaseMessaging", "subscribed to " + topic + ", topics " + topics);
    }

    /** Unsubscribes from the topic. */
    public synchronized void b(String topic) {
        topics.remove(topic);
        Log.i("FirebaseMessaging", "unsubscribed from " + topic + ", topics " + topics);
    }
}
