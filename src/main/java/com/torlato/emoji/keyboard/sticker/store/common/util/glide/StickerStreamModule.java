/*
 * Glide module that registers AssetLoaderFactory, so Glide can turn an AssetModel into an
 * InputStream of the asset it names; applyOptions leaves Glide's defaults unchanged.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class StickerStreamModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(AssetModel.class, InputStream.class, new AssetLoader.AssetLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }
}
