/*
 * Trims a TextView's text to a line limit once layout is known: on the first global layout it cuts
 * the builder after the last allowed line, backs off enough characters to fit an ellipsis, and
 * sets the result back on the view.
 */
package com.media.utils;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.ViewTreeObserver;
import android.widget.TextView;

class EllipsizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final TextView textView;
		private final int maxLines;
		private final float ellipsisWidth;
		private final SpannableStringBuilder builder;
		private final TextPaint paint;

		EllipsizeListener(TextView textView, int maxLines, float ellipsisWidth, SpannableStringBuilder builder, TextPaint paint) {
            this.textView = textView;
            this.maxLines = maxLines;
            this.ellipsisWidth = ellipsisWidth;
            this.builder = builder;
            this.paint = paint;
        }

		@Override
		public void onGlobalLayout() {
            // Removed first so the pass runs only once; the setText below causes another layout
            // that would otherwise call this listener again.
            textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            if (textView.getLineCount() > maxLines) {
                int endPos = textView.getLayout().getLineEnd(maxLines - 1);
                int length = 0;
                // Walks backward from endPos, counting characters until their summed measured
                // width reaches ellipsisWidth.
                for (float f = 0; f < ellipsisWidth; length++) {
                    String trailing = builder.charAt(endPos - length) + "";
                    f += paint.measureText(trailing);
                }
                // E.g. endPos 100 and length 3: characters 97 to 99 become "...", then everything
                // from 100 onward is deleted.
                builder.replace(endPos - length, endPos, "...");
                builder.delete(endPos - length + "...".length(), builder.length());
                textView.setText(builder);
            }
        }
    }
