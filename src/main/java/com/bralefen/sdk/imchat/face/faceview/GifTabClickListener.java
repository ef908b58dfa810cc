/*
 * Moves the pager to a category's first page when its tab is tapped, unless the current page
 * already lies between that category's startPage and endPage inclusive. Then highlights the tab at
 * the position given by the page's type.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.view.View;

import com.bralefen.sdk.imchat.face.model.EmojiPage;

class GifTabClickListener implements View.OnClickListener {
    final FaceView faceView;

    GifTabClickListener(FaceView faceView) {
        this.faceView = faceView;
    }

    @Override
    public void onClick(View view) {
        EmojiPage tab = (EmojiPage) view.getTag();
        if (tab != null) {
            int currentPage = faceView.viewPager.getCurrentItem();
            if (currentPage < tab.startPage || currentPage > tab.endPage) {
                // Jumps without animation, so the pager does not scroll across the pages in
                // between.
                faceView.viewPager.setCurrentItem(tab.startPage, false);
            }
        }
        faceView.highlightTab(tab.type);
    }
}
