/*
 * Callbacks through which emoji choices are passed on: add an item, delete one, or send one as a
 * GIF.
 */
package com.bralefen.sdk.imchat.face.emoji;

import com.bralefen.sdk.imchat.face.model.EmojiItem;

public interface EmojiActionListener {
    /**
     * 选中表情
     *
     * @param item
     */
    void addEmoji(EmojiItem item);

    /**
     * 删除表情
     *
     * @param item
     */
    void deleteEmoji(EmojiItem item);

    void sendGif(EmojiItem item);
}
