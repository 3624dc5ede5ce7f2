package com.torlato.emoji.keyboard.sticker.store.module.sticker;

/**
 * Pull-to-refresh and paging events from the sticker list go through this interface.
 */
public interface StickerListListener {
    void onRefresh();

    void onLoadMore();
}
