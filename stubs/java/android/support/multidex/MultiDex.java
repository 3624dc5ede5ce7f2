/* Stand-in for the support library's MultiDex installer (android.support.multidex.MultiDex). */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Installs the app's secondary dex files. From API 21 on the platform loads every dex file
     * of the app itself, and this stand-in runs only there, so there is nothing to install.
     */
    public static void install(Context context) {
    }
}
