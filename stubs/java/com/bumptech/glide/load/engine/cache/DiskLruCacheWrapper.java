/* Stand-in for Glide's disk cache in a folder (com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper): holds the folder and size limit. */
package com.bumptech.glide.load.engine.cache;

import java.io.File;

public class DiskLruCacheWrapper implements DiskCache {

    private final File directory;
    private final int maxSize;

    private DiskLruCacheWrapper(File directory, int maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /** A disk cache of at most maxSize bytes in the given folder. */
    public static DiskCache get(File directory, int maxSize) {
        // Unlike Glide's cache, this never writes anything to the folder.
        return new DiskLruCacheWrapper(directory, maxSize);
    }
}
