/* Stand-in for Glide's model loader (com.bumptech.glide.load.model.ModelLoader): gives a fetcher for a model. */
package com.bumptech.glide.load.model;

import com.bumptech.glide.load.data.DataFetcher;

public interface ModelLoader<T, Y> {

    /** A fetcher for the model's data, for an image of the given size. */
    DataFetcher<Y> getResourceFetcher(T model, int width, int height);
}
