/*
 * Turns a Uri into a filesystem path, and writes a byte array to a named file in a folder.
 * Failures don't throw: getFilePath returns null and saveFile prints the IOException.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    public static String getFilePath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            // A Uri with no scheme, or with the file scheme, is taken as a plain path.
            if (scheme == null) {
                path = uri.getPath();
            } else if ("file".equals(scheme)) {
                path = uri.getPath();
            } else if ("content".equals(scheme)) {
                // For a content Uri the path comes from the MediaStore DATA column of the first
                // row; it stays null when the query gives no cursor, no rows, or no such column.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (pathIndex > -1) {
                            path = cursor.getString(pathIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    public static void saveFile(byte[] data, String folderPath, String fileName) {
        File folder = new File(folderPath);
        //ensure the folder is existed
        folder.mkdirs();

        // FileOutputStream opens the file without append, so an existing file with this name is
        // overwritten.
        File file = new File(folder, fileName);

        try (OutputStream os = new FileOutputStream(file)) {
            os.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
