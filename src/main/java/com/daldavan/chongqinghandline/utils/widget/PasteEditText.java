/*
 * An EditText whose paste action inserts only the first clipboard item, as plain text, over the
 * current selection, and drops any styling.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 粘贴时只插入纯文本的输入框.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only paste is intercepted; every other menu action goes through the default handling.
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText turns a text, URI or intent item into text, and toString then drops
                // any spans.
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                Editable editable = getText();
                // Start and end are ordered and clamped to 0, so a selection made right to left
                // still gives a valid range; a collapsed selection inserts at the cursor.
                int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
                int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
                editable.replace(start, end, text.toString());
            }
            // Returns true even when the clipboard is empty, so the default paste never runs.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
