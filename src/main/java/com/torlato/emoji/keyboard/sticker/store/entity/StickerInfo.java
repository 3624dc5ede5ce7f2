/*
 * Holds the serializable fields describing one sticker entry: title, package name, icon and image
 * URLs, flag, download count and play URL, all kept as strings. A public isInstalled flag sits
 * beside them. The accessors only read and assign fields, and toString prints every field for
 * logging.
 */
package com.torlato.emoji.keyboard.sticker.store.entity;

import java.io.Serializable;

public class StickerInfo implements Serializable {
    private String title;
    private String package_name;
    private String icon_url;
    private String flag;

    /**
     * Kept as text; nothing here parses it into a number.
     */
    private String downloads;
    private String top_img_url;
    private String bottom_img_url;
    private String play_url;

    /**
     * Public and without accessors, so callers set it directly; it is not transient, so it is
     * serialized with the rest.
     */
    public boolean isInstalled;

    public String getBottom_img_url() {
        return bottom_img_url;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getFlag() {
        return flag;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getTitle() {
        return title;
    }

    public String getTop_img_url() {
        return top_img_url;
    }

    public void setBottom_img_url(String bottom_img_url) {
        this.bottom_img_url = bottom_img_url;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop_img_url(String top_img_url) {
        this.top_img_url = top_img_url;
    }

    /**
     * Fields that were never set print as null.
     */
    @Override
    public String toString() {
        return "StickerInfo{" +
                "title='" + title + '\'' +
                ", package_name='" + package_name + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", flag='" + flag + '\'' +
                ", downloads='" + downloads + '\'' +
                ", top_img_url='" + top_img_url + '\'' +
                ", bottom_img_url='" + bottom_img_url + '\'' +
                ", play_url='" + play_url + '\'' +
                ", isInstalled=" + isInstalled +
                '}';
    }
}
