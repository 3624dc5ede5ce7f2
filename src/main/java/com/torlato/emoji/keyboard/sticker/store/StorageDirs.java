/*
 * Fixed paths under a SuperbEmoji folder at the root of external storage, computed once when the
 * class loads; custom stickers sit inside the sticker folder.
 */
package com.torlato.emoji.keyboard.sticker.store;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

    public static final String rootDir = Environment.getExternalStorageDirectory().toString() + File
            .separator + "SuperbEmoji";
    public static final String gifDir = rootDir + "/gif";
    public static final String stickerDir = rootDir + "/sticker";
    public static final String customStickerDir = rootDir + "/sticker/custom";
}
