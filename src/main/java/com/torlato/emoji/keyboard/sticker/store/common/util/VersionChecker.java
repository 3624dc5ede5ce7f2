/*
 * Keeps the app's own version code in default SharedPreferences across launches, to detect a
 * version change and raise a what's-new flag. checkVersionChange compares the installed code with
 * the stored one and may set that flag, so it must run before shouldShowWhatsNew can report a
 * change. setShowWhatsNew lets callers set or clear the flag directly, for example once the notice
 * has been shown.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class VersionChecker {
    private static final String TAG = VersionChecker.class.getSimpleName();

    private static final String PREF_KEY_SHOW_WHAT_NEW = "VersionChecker_show_whats_new";
    private static final String PREF_KEY_CURRENT_VERSION = "VersionChecker_current_version_code";
    private static final String PREF_KEY_FIRST_INSTALL_VERSION_CODE = "VersionChecker_first_install_version_code";
    private static final String PREF_KEY_PREV_VERSION_CODE = "VersionChecker_prev_version_code";

    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return versionCode;
    }

    public static void setShowWhatsNew(Context context, boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_KEY_SHOW_WHAT_NEW, show).apply();
    }

    public static void checkVersionChange(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final int currentVersionCode = getVersionCode(context);
        // -1 means no version has been stored yet, which marks the first run.
        int oldVersionCode = prefs.getInt(PREF_KEY_CURRENT_VERSION, -1);
        // first time start app
        if (oldVersionCode == -1) {
            // A first run stores the same code as current, first-install and previous version and
            // leaves the flag unset, so a fresh install shows no what's-new notice.
            prefs.edit().putInt(PREF_KEY_CURRENT_VERSION, currentVersionCode).apply();
            prefs.edit().putInt(PREF_KEY_FIRST_INSTALL_VERSION_CODE, currentVersionCode).apply();
            prefs.edit().putInt(PREF_KEY_PREV_VERSION_CODE, currentVersionCode).apply();
        } else if (currentVersionCode != oldVersionCode) {
            prefs.edit().putInt(PREF_KEY_PREV_VERSION_CODE, oldVersionCode).apply();
            prefs.edit().putInt(PREF_KEY_CURRENT_VERSION, currentVersionCode).apply();
            prefs.edit().putBoolean(PREF_KEY_SHOW_WHAT_NEW, true).apply();
        }
    }

    /**
     * Reads false until checkVersionChange or setShowWhatsNew has stored a value.
     */
    public static boolean shouldShowWhatsNew(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_KEY_SHOW_WHAT_NEW, false);
    }
}
