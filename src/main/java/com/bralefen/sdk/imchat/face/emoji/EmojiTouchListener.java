/*
 * Callbacks for resetting emoji touch state and reporting a drag over an item with its
 * coordinates.
 */
package com.bralefen.sdk.imchat.face.emoji;

import com.bralefen.sdk.imchat.face.model.EmojiItem;

public interface EmojiTouchListener {

    /**
     * 重置状态
     */
    void onEmojiReset();

    void onEmojiDrag(EmojiItem item, int which, float toEmoji, float startX, float lastX, float lastY);

}
