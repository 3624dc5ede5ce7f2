/* Stand-in for Glide's module interface (com.bumptech.glide.module.GlideModule), found in the manifest's meta-data. */
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public interface GlideModule {

    /** Sets options on the builder before Glide is made. */
    void applyOptions(Context context, GlideBuilder builder);

    /** Registers components, such as model loaders, on the Glide just made. */
    void registerComponents(Context context, Glide glide);
}
