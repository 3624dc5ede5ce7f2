/*
 * Holds one String in a final field set once in the constructor.
 */
package com.torlato.emoji.keyboard.sticker.store.model;

public class StringHolder {

    public final String value;

    public StringHolder(String value)
    {
        super();
        this.value = value;
    }
}
