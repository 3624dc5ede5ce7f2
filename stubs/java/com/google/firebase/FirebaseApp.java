/* Stand-in for Firebase's app (com.google.firebase.FirebaseApp): remembers the app once it is initialised. */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Initialises the app for this context; a second call returns the app made by the first. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) {
            // Firebase reads options from resources and returns null without them; this always
            // makes the app.
            apps.add(new FirebaseApp(context.getApplicationContext()));
        }
        return apps.get(0);
    }

    /** The initialised apps, empty before initializeApp(Context). */
    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
