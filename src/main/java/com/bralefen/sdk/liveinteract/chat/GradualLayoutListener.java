/*
 * Keeps the layout's unread-message tip in step with the scroll position that GradualListView
 * reports.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.view.View;

class GradualLayoutListener implements GradualListView.ScrollToEndListener {

    final GradualLayout layout;

    GradualLayoutListener(GradualLayout gradualLayout) {
        this.layout = gradualLayout;
    }

    @Override
    public void onScrollEnd(boolean isAtEnd) {
        // At the end, the unread count is cleared and the tip hidden. Away from the end, the tip
        // is shown only when unread messages exist.
        if (isAtEnd) {
            layout.unreadCount = 0;
            layout.unreadTip.setVisibility(View.GONE);
        } else if(layout.unreadCount > 0){
            layout.unreadTip.setVisibility(View.VISIBLE);
        }
    }
}
