/* Stand-in for the HTTP library's logger (com.a.a.h): logs requests when debugging is on. */
package com.a.a;

import android.util.Log;

public class h {

    private static volatile boolean debug;
    private static volatile String tag = "http";

    /** Turns debug logging on or off. */
    public static void a(boolean enabled) {
        debug = enabled;
    }

    /** Sets the log tag. */
    public static void a(String logTag) {
        tag = logTag;
    }

    /** Logs the message when debugging is on (used by the queue). */
    public static void log(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
