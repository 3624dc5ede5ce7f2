/*
 * Holds a key String and a value String in final fields set once in the constructor.
 */
package com.torlato.emoji.keyboard.sticker.store.model;

public class StringPair {

    public final String key;

    public final String value;

    public StringPair(String key, String value)
    {
        super();
        this.key = key;
        this.value = value;
    }
}
