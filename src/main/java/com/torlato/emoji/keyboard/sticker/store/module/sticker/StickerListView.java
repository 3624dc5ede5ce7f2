/*
 * Screen-side contract a presenter drives: loading indicator on and off, then stickers or an
 * error.
 */
package com.torlato.emoji.keyboard.sticker.store.module.sticker;

import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;

public interface StickerListView {
    void showStickers(Stickers stickers);

    void showLoading();

    void hideLoading();

    void showError();
}
