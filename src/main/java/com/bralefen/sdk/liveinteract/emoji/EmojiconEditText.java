/*
 * An EditText that keeps a pixel size for large emoji, taken from the hj_ui_emojiconSize style
 * attribute or, when that is absent or no attributes are given, from the current text size;
 * setEmojiconSize replaces it afterwards.
 */
package com.bralefen.sdk.liveinteract.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bralefen.sdk.base.R;

public class EmojiconEditText extends EditText {

    private int bigEmojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        bigEmojiconSize = (int) getTextSize();

        init();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
        init();
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
        init();
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.hj_ui_Emojicon);
        // getDimension returns pixels and the fallback getTextSize is also in pixels, so both
        // branches yield the same unit before the cast truncates.
        bigEmojiconSize = (int) a.getDimension(R.styleable.hj_ui_Emojicon_hj_ui_emojiconSize, getTextSize());
        a.recycle();
        setText(getText());
    }

    public void setEmojiconSize(int pixels) {
        bigEmojiconSize = pixels;
    }

    private void init() {
    }

    /**
     * The override has an empty body, so this view adds no reaction of its own to text edits.
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
    }
}
