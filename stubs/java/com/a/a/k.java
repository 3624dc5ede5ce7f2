/* Stand-in for the HTTP library's entry point (com.a.a.k): makes request queues and keeps the configuration. */
package com.a.a;

import com.a.a.e.g;

public class k {

    private static volatile g_2 config;

    /** A request queue with this many worker threads. */
    public static g a(int threads) {
        return new g(threads);
    }

    /** Initialises the library with the configuration. */
    public static void a(g_2 configuration) {
        config = configuration;
    }

    /** The configuration set by a(g_2), or one with the defaults before that. */
    public static g_2 config() {
        g_2 current = config;
        return current != null ? current : g_2.a(null).a();
    }
}
