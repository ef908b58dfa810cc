/*
 * A ListView that fades only its top edge and starts in always-scroll transcript mode, with a
 * GradualScrollListener attached for scroll events; the transcript mode doubles as the at-end flag
 * that isAtEnd reads.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// the chat list: older rows fade out at the top; it follows new rows only while the reader is at the end
public class GradualListView extends ListView {
    ScrollToEndListener endListener;

    public GradualListView(Context context) {
        super(context);
        init();
    }

    public GradualListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradualListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalFadingEdgeEnabled(true);
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
        setOnScrollListener(new GradualScrollListener(this));
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Zero strength turns off the bottom fading edge, so only the top rows fade.
        return 0;
    }

    public void setScrollToEndListener(ScrollToEndListener listener) {
        endListener = listener;
    }

    /**
     * True while transcript mode is ALWAYS_SCROLL; any code that changes the mode also changes
     * this answer.
     */
    public boolean isAtEnd() {
        return getTranscriptMode() == TRANSCRIPT_MODE_ALWAYS_SCROLL;
    }

    public interface ScrollToEndListener {
        void onScrollEnd(boolean isAtEnd);
    }
}
