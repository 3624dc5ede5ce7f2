package com.torlato.emoji.keyboard.sticker.store.module.sticker;

import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;

/**
 * 表情加载类
 */
public interface StickerLoader {

    /**
     * Implementations report load progress through this callback. The caller sets it before
     * loading starts.
     */
    void setLoadCallback(LoadCallback callback);

    interface LoadCallback {
        void onLoadStarted();

        void onLoadSuccess(Stickers data);
    }
}
