package com.torlato.emoji.keyboard.sticker.store.common.util.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * The model loader for {@link AssetModel}: opens the {@link InputStream} of the asset
 * {@link AssetModel#assetPath} from the app with package {@link AssetModel#packageName}.
 */
class AssetLoader implements StreamModelLoader<AssetModel> {
    private Context context;

    public AssetLoader(Context context) {
        // Holds the application context, which lives as long as the process, rather than the
        // shorter-lived context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(AssetModel model, int width, int height) {
        // Builds a new fetcher for each request; width and height are not used.
        return new AssetStreamFetcher(context, model);
    }

    public static class AssetLoaderFactory implements ModelLoaderFactory<AssetModel, InputStream> {

        @Override
        public ModelLoader<AssetModel, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new AssetLoader(context);
        }

        @Override
        public void teardown() {

        }
    }
}
