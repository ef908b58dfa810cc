/*
 * On every scroll callback, works out whether the list is near its bottom. It sets the transcript
 * mode so new items auto-scroll only there, and reports the result to the list's end listener.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.widget.AbsListView;
import android.widget.ListView;

class GradualScrollListener implements AbsListView.OnScrollListener {

    final GradualListView listView;
    GradualScrollListener(GradualListView listView) {
        this.listView = listView;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Near the end means within two rows. With 50 items and 10 visible from index 38, 48 >= 48
        // counts as the end. Starting from index 37, it does not.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            if (listView.endListener != null) {
                listView.endListener.onScrollEnd(true);
            }
        } else {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            if (listView.endListener != null) {
                listView.endListener.onScrollEnd(false);
            }
        }
    }
}
