/* Stand-in for Glide's builder (com.bumptech.glide.GlideBuilder), handed to each GlideModule before Glide is made. */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

/**
 * Glide also builds its engine, caches and pools here; this one only passes the context on to
 * Glide.
 */
public class GlideBuilder {

    private final Context context;

    public GlideBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sets the disk cache factory; the stand-in caches nothing on disk, so it is not kept. */
    public GlideBuilder setDiskCache(DiskCache.Factory diskCacheFactory) {
        return this;
    }

    Glide build() {
        return new Glide(context);
    }
}
