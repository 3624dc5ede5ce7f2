/*
 * Glide data fetcher that opens an asset stream from another installed package and closes it
 * afterwards. loadData delegates to loadStream, which opens the stream and keeps it in a field;
 * cleanup closes that field and clears it. The fetcher holds one stream at a time, so each load is
 * meant to be followed by cleanup.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util.glide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an asset of another installed package by path and holds the opened stream so cleanup()
 * can close it later.
 */
public class AssetStreamFetcher implements DataFetcher {
    private static final String TAG = AssetStreamFetcher.class.getSimpleName();

    private String packageName;
    private String assetPath;
    private Context context;

    /**
     * Set by loadStream and closed by cleanup; null before loading, after cleanup, or when opening
     * failed.
     */
    private InputStream stream;

    public AssetStreamFetcher(Context context, AssetModel model) {
        this(context, model.packageName, model.assetPath);
    }

    public AssetStreamFetcher(Context context, String packageName, String assetPath) {
        this.context = context;
        this.packageName = packageName;
        this.assetPath = assetPath;
    }

    /**
     * Returns null instead of throwing: a missing package is logged, and an asset that can't be
     * opened is ignored silently.
     */
    private InputStream openStream(Context context, String packageName, String assetPath) {
        InputStream is = null;
        try {
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            if (packageContext != null) {
                is = packageContext.getAssets().open(assetPath);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "given package name cannot be found!");
        } catch (IOException ignored) {
        }
        return is;
    }

    @Override
    public Object loadData(Priority priority) {
        return loadStream(priority);
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so a second cleanup call does nothing even if close failed.
                stream = null;
            }
        }
    }

    @Override
    public String getId() {
        // Package name and asset path joined by a colon, e.g. a.b:stickers/1.png, giving one id
        // for each asset of each package.
        return packageName + ":" + assetPath;
    }

    @Override
    public void cancel() {

    }

    /**
     * Stores the opened stream, which is null on failure, so cleanup() can close it.
     */
    public InputStream loadStream(Priority priority) {
        stream = openStream(context, packageName, assetPath);
        return stream;
    }
}
