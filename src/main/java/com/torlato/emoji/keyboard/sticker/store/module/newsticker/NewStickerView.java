package com.torlato.emoji.keyboard.sticker.store.module.newsticker;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerListView;

/**
 * View for the new sticker list.
 *
 */
public interface NewStickerView extends StickerListView {
}
