/* Stand-in for Glide's simple target (com.bumptech.glide.g.b.g): receives the loaded resource at a given size. */
package com.bumptech.glide.g.b;

import com.bumptech.glide.g.a.c;

public abstract class g<Z> {

    private final int width;
    private final int height;

    public g(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The resource is ready, on the main thread. */
    public abstract void a(Z resource, c<? super Z> animation);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
