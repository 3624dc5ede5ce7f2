/* Stand-in for Glide's fragment lifecycle (com.bumptech.glide.d.a_2), named by d/n.java only; nothing listens to it. */
package com.bumptech.glide.d;

/**
 * Each method is empty, where Glide's lifecycle would call its listeners.
 */
public class a_2 {

    /** Start. */
    public void a() {
    }

    /** Stop. */
    public void b() {
    }

    /** Destroy. */
    public void c() {
    }
}
