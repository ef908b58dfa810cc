package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.sdk.liveinteract.emoji.EmojiconTextView;

// the text of one chat row: the adapter's coloured name/content spans, with emoji codes drawn as faces
public class CommentTextView extends EmojiconTextView {

    public CommentTextView(Context context) {
        super(context);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
