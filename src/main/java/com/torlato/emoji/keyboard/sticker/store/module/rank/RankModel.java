/*
 * Loader contract for the rank list, adding nothing to StickerLoader.
 */
package com.torlato.emoji.keyboard.sticker.store.module.rank;

import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;

public interface RankModel extends StickerLoader {
}
