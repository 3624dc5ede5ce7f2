/*
 * Builds one ACTION_SEND intent carrying a file uri and either sends it to a single named app or
 * through the system chooser; a missing receiver is printed and dropped.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sends a sticker file to other apps as an image.
 */
public class ShareUtils {

    private static Intent buildImageIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The wildcard image type lets any app that accepts images receive it, whatever the file's
        // format.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        return intent;
    }

    /**
     * Hands the file to the app with the given package; nothing happens when that app is not
     * installed.
     */
    public static void shareToPackage(Context context, File file, String packageName) {
        Intent intent = buildImageIntent(file);
        // Restricts resolution to that package, so no chooser appears and a missing app raises
        // ActivityNotFoundException.
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick the receiving app from a chooser.
     */
    public static void share(Context context, File file) {
        try {
            context.startActivity(Intent.createChooser(buildImageIntent(file), null));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
