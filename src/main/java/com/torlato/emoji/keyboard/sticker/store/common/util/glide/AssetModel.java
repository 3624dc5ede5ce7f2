/*
 * Names one asset of another package for the Glide asset loader: the package name and a path
 * joined as folder, file separator, file name.
 */
package com.torlato.emoji.keyboard.sticker.store.common.util.glide;

import java.io.File;

public class AssetModel {

    public String packageName;
    public String assetPath;

    public AssetModel(String packageName, String folderName, String fileName) {
        this.packageName = packageName;
        this.assetPath = folderName + File.separator + fileName;
    }
}
