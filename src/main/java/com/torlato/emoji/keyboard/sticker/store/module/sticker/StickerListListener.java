package com.torlato.emoji.keyboard.sticker.store.module.sticker;

/**
 * A list screen's presenter: onRefresh starts a load, detachView drops the screen.
 */
public interface StickerListListener {
    void onRefresh();

    void detachView();
}
