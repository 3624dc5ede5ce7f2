/* Stand-in for Firebase's messaging service (com.google.firebase.messaging.FirebaseMessagingService): each start intent's String extras become a message. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    data.put(key, (String) value);
                }
            }
            // Any start with extras becomes a message. Unlike in Firebase, onDeletedMessages and
            // the send callbacks are never called.
            onMessageReceived(new RemoteMessage(data));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    /** A message was sent upstream. */
    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }
}
