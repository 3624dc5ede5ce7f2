/* Stand-in for Firebase's instance id (com.google.firebase.iid.FirebaseInstanceId): a token made once. */
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The token, made on the first call. */
    public synchronized String getToken() {
        if (token == null) {
            // Firebase may return null before registering; this never returns null.
            token = UUID.randomUUID().toString();
        }
        Log.i("FirebaseInstanceId", "token read " + token);
        return token;
    }
}
