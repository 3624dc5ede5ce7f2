/* Stand-in for Glide's disk cache in a folder (com.bumptech.glide.load.b.b.e): holds the folder and size limit. */
package com.bumptech.glide.load.b.b;

import java.io.File;

public class e implements a_2 {

    private final File directory;
    private final int maxSize;

    private e(File directory, int maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /** A disk cache of at most maxSize bytes in the given folder. */
    public static a_2 a(File directory, int maxSize) {
        return new e(directory, maxSize);
    }
}
