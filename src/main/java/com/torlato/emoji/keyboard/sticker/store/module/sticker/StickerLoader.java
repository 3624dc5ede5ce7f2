package com.torlato.emoji.keyboard.sticker.store.module.sticker;

import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;

/**
 * 表情加载类
 */
public interface StickerLoader {

    /**
     * Starts a load; implementations report its result through this callback.
     */
    void loadStickers(LoadCallback callback);

    interface LoadCallback {
        void onLoadFailed();

        void onLoadSuccess(Stickers data);
    }
}
