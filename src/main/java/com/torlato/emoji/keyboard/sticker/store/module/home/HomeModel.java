/*
 * Sticker loader type for the home screen; it adds nothing to StickerLoader.
 */
package com.torlato.emoji.keyboard.sticker.store.module.home;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;

public interface HomeModel extends StickerLoader {
}
