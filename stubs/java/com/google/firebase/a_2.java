/* Stand-in for Firebase's app (com.google.firebase.a_2): remembers the app once it is initialised. */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private static final List<a_2> apps = new ArrayList<>();

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    /** Initialises the app for this context; a second call returns the app made by the first. */
    public static synchronized a_2 b(Context context) {
        if (apps.isEmpty()) {
            apps.add(new a_2(context.getApplicationContext()));
        }
        return apps.get(0);
    }

    /** The initialised apps, empty before b(Context). */
    public static synchronized List<a_2> a(Context context) {
        return new ArrayList<>(apps);
    }
}
