/*
 * View contract for the rank list, taking every method from StickerListView.
 */
package com.torlato.emoji.keyboard.sticker.store.module.rank;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListView;

public interface RankView extends StickerListView {
}
