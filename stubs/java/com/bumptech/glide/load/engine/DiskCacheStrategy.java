/* Stand-in for Glide's disk cache strategy (com.bumptech.glide.load.engine.DiskCacheStrategy); the stand-in caches nothing on disk. */
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /**
     * This has only NONE; Glide also has ALL, SOURCE and RESULT.
     */
    NONE
}
