/*
 * A TextView whose setText override passes all text through EmojiManager's toSpannable, so emoji
 * codes are shown as spans. Optional style attributes supply an emoji size, text start and length;
 * without attributes the size falls back to the text size.
 */
package com.bralefen.sdk.liveinteract.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.imchat.face.emoji.EmojiManager;

public class EmojiconTextView extends TextView {

    private int emojiconSize;
    private int emojiconTextStart = 0;
    private int emojiconTextLength = -1;
    private int emojiconTextEnd = 0;
    private int emojiconYOffset = 0;
    public EmojiconTextView(Context context) {
        super(context);

        applyAttributes(null);
        init();
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(attrs);
        init();
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(attrs);
        init();
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            emojiconSize = (int)getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.hj_ui_Emojicon);
            emojiconSize = (int) a.getDimension(R.styleable.hj_ui_Emojicon_hj_ui_emojiconSize, getTextSize());
            emojiconTextStart = a.getInteger(R.styleable.hj_ui_Emojicon_hj_ui_emojiconTextStart, 0);
            emojiconTextLength = a.getInteger(R.styleable.hj_ui_Emojicon_hj_ui_emojiconTextLength, -1);
            a.recycle();
        }
        // Setting the current text again sends it through the setText override, so any text
        // present before the attributes were read is converted to spans.
        setText(getText());
    }

    private void init() {

    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is replaced by an empty string so toSpannable receives a non-null sequence.
        if (text == null) {
            text = "";
        }

        // Only the converted spannable reaches the base TextView; the buffer type is passed on
        // unchanged.
        super.setText(EmojiManager.getInstance().toSpannable(text), type);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    public void setEmojiconYOffset(int pixels){
        emojiconYOffset = pixels;
    }
}
