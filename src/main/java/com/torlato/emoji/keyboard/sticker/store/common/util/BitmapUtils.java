/*
 * Decodes content images at a reduced size and round-trips bitmaps through JPEG; loadSampledBitmap
 * opens the same uri twice, first for the size only and then for the pixels.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the image behind the uri, scaled down by a power of two while both sides stay at
     * least the asked size. Example: 4000x3000 asked at 500x500 decodes at 1/4, as 1000x750.
     * Returns null when the data is no image.
     */
    public static Bitmap loadSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled and no pixels are allocated, so the first stream
        // is read just for the header.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }

        int inSampleSize = 1;
        // A size of 0 (an unmeasured view) keeps the full size.
        if (reqWidth > 0 && reqHeight > 0) {
            int halfWidth = options.outWidth / 2;
            int halfHeight = options.outHeight / 2;
            // Each step halves again only while the result stays at or above the asked size: for
            // 4000x3000 at 500x500 the loop stops at 4, since 1500/4 is 375, under 500.
            while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Re-encodes the bitmap as JPEG at the given quality (0 to 100) and returns the decoded
     * result.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality loss happens here; decoding the bytes back gives a new bitmap with the JPEG
        // artefacts and without any transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
