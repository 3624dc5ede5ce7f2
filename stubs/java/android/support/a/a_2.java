/* Stand-in for the support library's MultiDex installer (android.support.a.a_2). */
package android.support.a;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /**
     * Installs the app's secondary dex files. From API 21 on the platform loads every dex file
     * of the app itself, and this stand-in runs only there, so there is nothing to install.
     */
    public static void a(Context context) {
    }
}
