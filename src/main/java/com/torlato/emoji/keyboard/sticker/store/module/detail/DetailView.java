/*
 * View contract for the detail screen, taking all its methods from StickerListView.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListView;

public interface DetailView extends StickerListView {
}
