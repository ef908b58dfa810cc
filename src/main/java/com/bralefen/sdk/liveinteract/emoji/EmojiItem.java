/*
 * Holds one emoji as a text string in a serializable value object; the four static factories all
 * set that string the same way, and getEmoji returns the same value as getText.
 */
package com.bralefen.sdk.liveinteract.emoji;

import java.io.Serializable;

public class EmojiItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    private EmojiItem() {
    }

    public static EmojiItem of(String text) {
        EmojiItem emoji = new EmojiItem();
        emoji.text = text;
        return emoji;
    }

    public static EmojiItem ofText(String text){
        EmojiItem emoji = new EmojiItem();
        emoji.text = text;
        return emoji;
    }

    public String getText() {
        return text;
    }

    public static EmojiItem fromKey(String key) {
        return of(key);
    }

    public static EmojiItem fromText(String text) {
        return ofText(text);
    }

    public String getEmoji() {
        return getText();
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their text strings are equal, and hashCode uses the same
        // string, so items behave consistently as map keys or set members.
        return o instanceof EmojiItem && text.equals(((EmojiItem) o).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

}
