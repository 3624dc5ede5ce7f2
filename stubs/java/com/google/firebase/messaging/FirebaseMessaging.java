/* Stand-in for Firebase messaging's topic subscriptions (com.google.firebase.messaging.FirebaseMessaging). */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Subscribes to the topic. */
    public synchronized void subscribeToTopic(String topic) {
        // Unlike Firebase, topic names are not checked and the set lives only in this process.
        topics.add(topic);
        Log.i("FirebaseMessaging", "subscribed to " + topic + ", topics " + topics);
    }

    /** Unsubscribes from the topic. */
    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        Log.i("FirebaseMessaging", "unsubscribed from " + topic + ", topics " + topics);
    }
}
