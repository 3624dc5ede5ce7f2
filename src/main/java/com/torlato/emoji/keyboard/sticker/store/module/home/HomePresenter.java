/*
 * Presenter type for the home screen; it adds nothing to StickerListListener.
 */
package com.torlato.emoji.keyboard.sticker.store.module.home;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListListener;

public interface HomePresenter extends StickerListListener {
}
