package com.torlato.emoji.keyboard.sticker.store.module.newsticker;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListListener;

/**
 * Presenter for the new sticker list.
 *
 */
public interface NewStickerPresenter extends StickerListListener {
}
