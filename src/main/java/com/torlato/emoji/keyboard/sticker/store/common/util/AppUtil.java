/*
 * Static helpers that ask the PackageManager about an installed package by name and start system
 * activities for it. Each lookup catches NameNotFoundException and falls back to a sentinel: false
 * for presence, an empty label, or a version code of -1. No method keeps state between calls.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class AppUtil {

    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launch activity yields a null intent, and then nothing starts.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Presence is judged only by whether getPackageInfo finds the package; a NameNotFoundException
     * leaves packageInfo null and gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return packageInfo != null;
    }

    public static String getAppLabel(Context context, String packageName) {
        ApplicationInfo info = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            info = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info != null) {
            return packageManager.getApplicationLabel(info).toString();
        }
        // An empty string stands for a package that isn't installed, so callers can't tell it
        // apart from an app whose label is empty.
        return "";
    }

    public static void uninstallApp(Context context, String packageName) {
        // ACTION_DELETE with a package: Uri opens the system's uninstall prompt; the user still
        // confirms, so the app may remain installed.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        context.startActivity(intent);
    }

    public static int getVersionCode(Context context, String packageName) {
        // -1 is returned, and the failure logged, when the package isn't found.
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppUtil", e.getMessage());
        }
        return versionCode;
    }
}
