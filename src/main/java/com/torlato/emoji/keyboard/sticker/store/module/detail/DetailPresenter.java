/*
 * Presenter contract for the detail screen, inheriting every method from StickerListListener.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListListener;

public interface DetailPresenter extends StickerListListener {
}
