/*
 * Presenter contract for the rank list, inheriting all methods from StickerListListener.
 */
package com.torlato.emoji.keyboard.sticker.store.module.rank;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListListener;

public interface RankPresenter extends StickerListListener {
}
