/* Stand-in for Glide's simple target (com.bumptech.glide.g.b.g): receives the loaded resource at a given size, or hears that the load failed. */
package com.bumptech.glide.g.b;

import android.graphics.drawable.Drawable;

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

    /** The load failed, on the main thread; nothing is done unless a target says so. */
    public void a(Exception e, Drawable errorDrawable) {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
