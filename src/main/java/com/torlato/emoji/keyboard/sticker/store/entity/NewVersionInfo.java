/*
 * A plain mutable bean with no logic: fields start at 0 and null and hold whatever the setters are
 * given.
 */
package com.torlato.emoji.keyboard.sticker.store.entity;

/**
 * The newest version in the store, read from the remote config value json_app_version_in_store.
 * whatsNew holds its entries separated by ";" and preview is an image URL.
 */
public class NewVersionInfo {
    /**
     * Stays 0 until setVersionCode is called.
     */
    private int versionCode;
    private String versionName;
    /**
     * Stored joined; nothing here splits it.
     */
    private String whatsNew;
    private String preview;

    public String getPreview() {
        return preview;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setWhatsNew(String whatsNew) {
        this.whatsNew = whatsNew;
    }
}
