package com.torlato.emoji.keyboard.sticker.store.module.newsticker;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;

/**
 * Model for the new sticker list.
 *
 */
public interface NewStickerModel extends StickerLoader {
}
