/* Stand-in for Glide's request manager retriever (com.bumptech.glide.d.k), named by d/n.java only: one root d.n per fragment manager. */
package com.bumptech.glide.d;

import java.util.Map;
import java.util.WeakHashMap;

public class k {

    private static final k retriever = new k();

    private final Map<android.app.FragmentManager, com.bumptech.glide.d.n> roots = new WeakHashMap<>();

    public static k a() {
        return retriever;
    }

    /** The root d.n of the fragment manager, made on first use. */
    public synchronized com.bumptech.glide.d.n a(android.app.FragmentManager fragmentManager) {
        com.bumptech.glide.d.n root = roots.get(fragmentManager);
        if (root == null) {
            // Unlike Glide, this does not add the new d.n to the fragment manager.
            root = new com.bumptech.glide.d.n();
            roots.put(fragmentManager, root);
        }
        return root;
    }
}
