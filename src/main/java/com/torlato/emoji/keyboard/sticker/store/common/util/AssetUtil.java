/*
 * Reads raw asset bytes, or the asset names in a folder, from another installed package through a
 * package context created with CONTEXT_IGNORE_SECURITY. Both methods print failures and return
 * null, so callers check for null instead of catching exceptions.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * read asset from other package using
 * context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getAssets().open(assetPath)
 */
public class AssetUtil {

    public static byte[] readAsset(Context context, String packageName, String folderName, String fileName) {
        byte[] data = null;
        // The asset path is folderName, the platform file separator, then fileName;
        // try-with-resources closes the input stream even when reading fails.
        try (InputStream inputStream = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY)
                .getAssets().open(folderName + File.separator + fileName)) {

            final ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int size = 0;

            // read returns -1 at end of stream, and the asset is copied in 1024-byte chunks, so a
            // 2500-byte asset takes reads of 1024, 1024 and 452.
            while ((size = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }

            data = output.toByteArray();

            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns the names under folderName, or null if the package is missing or the listing fails.
     */
    public static String[] listAssets(Context context, String packageName, String folderName) {
        String[] values = null;
        try {
            values = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getAssets().list(folderName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return values;
    }
}
