/* Stand-in for Glide's request manager tree node (com.bumptech.glide.d.l), named by d/n.java only. */
package com.bumptech.glide.d;

public interface l {
}
