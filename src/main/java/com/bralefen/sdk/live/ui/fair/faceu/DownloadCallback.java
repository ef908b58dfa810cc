/*
 * Handles messages for a FaceuLayout. On a download-done message it clears the item's downloading
 * flag, reports the item's id to the listener if that item is selected, and refreshes the adapter.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.os.Handler;
import android.os.Message;

class DownloadCallback implements Handler.Callback {

    final FaceuLayout layout;

    DownloadCallback(FaceuLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // After release, every message is consumed without touching layout state.
        if (layout.released) {
            return true;
        }
        //response MSG_DOWNLOAD_DONE in Main thread
        if (msg.what == 11) {
            // arg1 and arg2 carry the category and item positions; they must still be valid
            // indices into layout.categories, or get throws.
            int categoryIndex = msg.arg1;
            int itemIndex = msg.arg2;
            layout.categories.get(categoryIndex).effects.get(itemIndex).downloading = false;
            if (layout.categories.get(categoryIndex).effects.get(itemIndex).selected &&
                    layout.listener != null) {
                layout.listener.onResult(layout.categories.get(categoryIndex).effects.get(itemIndex).id);
            }
            layout.adapter.notifyDataSetChanged();
        }
        return true;
    }

}
