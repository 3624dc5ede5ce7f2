/*
 * Groups a display string, a header flag and two lists of StickerInfo into one serializable
 * object. The setters keep the given lists by reference, and the getters return those same lists.
 */
package com.torlato.emoji.keyboard.sticker.store.entity;

import java.io.Serializable;
import java.util.List;

public class Stickers implements Serializable {
    private String display;
    private boolean show_header;
    /**
     * Serializing this object also needs the list implementation to be serializable; StickerInfo
     * already is.
     */
    private List<StickerInfo> top_sticker_list;
    private List<StickerInfo> sticker_list;

    public String getDisplay() {
        return display;
    }

    public List<StickerInfo> getSticker_list() {
        return sticker_list;
    }

    public List<StickerInfo> getTop_sticker_list() {
        return top_sticker_list;
    }

    public boolean isShow_header() {
        return show_header;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setShow_header(boolean show_header) {
        this.show_header = show_header;
    }

    public void setSticker_list(List<StickerInfo> sticker_list) {
        this.sticker_list = sticker_list;
    }

    public void setTop_sticker_list(List<StickerInfo> top_sticker_list) {
        this.top_sticker_list = top_sticker_list;
    }
}
