/*
 * Names the sticker loader type for this detail module; it adds nothing to StickerLoader.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;

public interface StickerRepository extends StickerLoader {
}
