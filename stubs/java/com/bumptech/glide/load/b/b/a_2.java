/* Stand-in for Glide's disk cache (com.bumptech.glide.load.b.b.a_2) and its factory a_3. */
package com.bumptech.glide.load.b.b;

public interface a_2 {

    interface a_3 {
        /** Builds the disk cache. */
        a_2 a();
    }
}
