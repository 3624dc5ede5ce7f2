/* Stand-in for Glide's model loader factory (com.bumptech.glide.load.model.ModelLoaderFactory). */
package com.bumptech.glide.load.model;

import android.content.Context;

public interface ModelLoaderFactory<T, Y> {

    /** Builds the loader. */
    ModelLoader<T, Y> build(Context context, GenericLoaderFactory factories);

    /** Tears down when the factory is replaced. */
    void teardown();
}
