/* Stand-in for Glide's disk cache (com.bumptech.glide.load.engine.cache.DiskCache) and its factory. */
package com.bumptech.glide.load.engine.cache;

/**
 * Glide's interface also declares get, put, delete and clear; this one declares none.
 */
public interface DiskCache {

    interface Factory {
        /** Builds the disk cache. */
        DiskCache build();
    }
}
