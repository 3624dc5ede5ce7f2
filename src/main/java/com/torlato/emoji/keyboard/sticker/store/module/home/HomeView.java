/*
 * View type for the home screen; it adds nothing to StickerListView.
 */
package com.torlato.emoji.keyboard.sticker.store.module.home;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListView;

public interface HomeView extends StickerListView {
}
