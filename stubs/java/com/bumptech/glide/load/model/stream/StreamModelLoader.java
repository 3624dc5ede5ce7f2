/* Stand-in for Glide's stream model loader (com.bumptech.glide.load.model.stream.StreamModelLoader): a loader whose data is an InputStream. */
package com.bumptech.glide.load.model.stream;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public interface StreamModelLoader<T> extends ModelLoader<T, InputStream> {
}
