/*
 * Stand-in for Glide 3 (com.bumptech.glide.Glide): an image loader that decodes with BitmapFactory
 * off the main thread and delivers on it. GlideModules are read from the manifest's meta-data.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {

    private static final String TAG = "Glide";

    private static Glide glide;

    private final Context context;
    private final j requestManager;
    private final GenericLoaderFactory loaderFactories = new GenericLoaderFactory();
    private final Map<Class<?>, ModelLoaderFactory<?, ?>> factories = new LinkedHashMap<>();
    private final Map<Class<?>, ModelLoader<?, ?>> loaders = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    // The latest request into each view, read and written on the main thread only.
    private final Map<ImageView, Object> viewRequests = new WeakHashMap<>();

    interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    Glide(Context context) {
        this.context = context;
        this.requestManager = new j(this);
    }

    public static j with(Context context) {
        // Every context gets the same shared manager here. Glide gives an activity its own manager
        // bound to that activity's lifecycle.
        return get(context).requestManager;
    }

    public static j with(android.support.v4.app.Fragment fragment) {
        // Uses the activity's shared manager. Glide gives each support fragment its own manager,
        // which pauses and resumes with the fragment.
        return with(fragment.getActivity());
    }

    /** Registers the loader factory for models of modelClass; the one it replaces is torn down. */
    public synchronized <T, Y> void register(Class<T> modelClass, Class<Y> dataClass, ModelLoaderFactory<T, Y> factory) {
        // dataClass is ignored, so factories are keyed by model class alone. Glide keys them by
        // model class and data class together.
        ModelLoaderFactory<?, ?> old = factories.put(modelClass, factory);
        loaders.remove(modelClass);
        if (old != null) {
            old.teardown();
        }
    }

    /** Made once, with the GlideModules named in the application's manifest meta-data. */
    static synchronized Glide get(Context context) {
        if (glide == null) {
            Context app = context.getApplicationContext();
            List<GlideModule> modules = readModules(app);
            GlideBuilder builder = new GlideBuilder(app);
            for (GlideModule module : modules) {
                module.applyOptions(app, builder);
            }
            glide = builder.build();
            for (GlideModule module : modules) {
                module.registerComponents(app, glide);
            }
        }
        return glide;
    }

    private static List<GlideModule> readModules(Context context) {
        List<GlideModule> modules = new ArrayList<>();
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the application's meta-data", e);
        }
        if (metaData == null) {
            return modules;
        }
        for (String key : metaData.keySet()) {
            if ("GlideModule".equals(metaData.get(key))) {
                try {
                    modules.add((GlideModule) Class.forName(key).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot make GlideModule " + key, e);
                }
            }
        }
        return modules;
    }

    void setRequest(ImageView view, Object request) {
        viewRequests.put(view, request);
    }

    boolean isRequest(ImageView view, Object request) {
        return viewRequests.get(view) == request;
    }

    /** Decodes the model off the main thread, sampled to at least width x height, and calls back on it. */
    void load(final Object model, final int width, final int height, final Callback callback) {
        // Nothing is cached here, so every call fetches and decodes again. Glide keeps memory and
        // disk caches.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(readBytes(model, width, height), width, height);
                    if (bitmap == null) {
                        Log.w(TAG, "Cannot decode " + model);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Cannot load " + model, e);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onLoaded(result);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // Decodes with BitmapFactory's default ARGB_8888 format. Glide 3 prefers RGB_565 by
        // default.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private byte[] readBytes(Object model, int width, int height) throws Exception {
        ModelLoader<Object, ?> loader = loaderFor(model);
        if (loader != null) {
            DataFetcher<?> fetcher = loader.getResourceFetcher(model, width, height);
            try {
                Object data = fetcher.loadData(Priority.NORMAL);
                if (!(data instanceof InputStream)) {
                    throw new IOException("No stream for " + model);
                }
                return read((InputStream) data);
            } finally {
                fetcher.cleanup();
            }
        }
        if (model instanceof File) {
            return read(new FileInputStream((File) model));
        }
        if (model instanceof String) {
            return readUri(Uri.parse((String) model));
        }
        if (model instanceof Uri) {
            return readUri((Uri) model);
        }
        // Integer resource ids, URL and byte[] models fail here, though Glide 3 loads them without
        // any registered factory.
        throw new IOException("No loader for " + model);
    }

    @SuppressWarnings("unchecked")
    private synchronized ModelLoader<Object, ?> loaderFor(Object model) {
        for (Map.Entry<Class<?>, ModelLoaderFactory<?, ?>> entry : factories.entrySet()) {
            Class<?> modelClass = entry.getKey();
            if (modelClass.isInstance(model)) {
                ModelLoader<?, ?> loader = loaders.get(modelClass);
                if (loader == null) {
                    loader = entry.getValue().build(context, loaderFactories);
                    loaders.put(modelClass, loader);
                }
                return (ModelLoader<Object, ?>) loader;
            }
        }
        return null;
    }

    private byte[] readUri(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return read(new FileInputStream(uri.toString()));
        }
        if ("file".equals(scheme)) {
            return read(new FileInputStream(uri.getPath()));
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
                return read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("No stream for " + uri);
        }
        return read(stream);
    }

    private static byte[] read(InputStream stream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            stream.close();
        }
    }
}
