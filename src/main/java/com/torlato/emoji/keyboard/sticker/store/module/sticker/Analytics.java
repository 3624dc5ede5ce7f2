/*
 * Thin static wrapper that forwards a named event, with optional Bundle parameters, to the
 * Firebase Analytics instance for the given Context.
 */
package com.torlato.emoji.keyboard.sticker.store.module.sticker;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    public static void logEvent(Context context, String name) {
        logEvent(context, name, null);
    }

    public static void logEvent(Context context, String name, Bundle bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }
}
