/* Stand-in for Glide's animation (com.bumptech.glide.g.a.c) handed to a target with its resource; the stand-in hands none. */
package com.bumptech.glide.g.a;

public interface c<R> {
}
