/*
 * Keeps the dot indicator and tab highlight in step with the pager. The selected page's adapter
 * pageIndex names its category in pageInfoMap, and the dot index is the offset from that
 * category's startPage. For example, page 7 in a category that starts at 5 with 4 pages shows dot
 * 2 of 4.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.bralefen.sdk.imchat.face.emoji.EmojiManager;
import com.bralefen.sdk.imchat.face.model.EmojiPage;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final FaceView faceView;

    PageChangeListener(FaceView faceView) {
        this.faceView = faceView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The cast needs every page to carry a FaceAdapter, as the page builders in FaceView
        // ensure.
        GridView insertedView = faceView.pages.get(position);
        FaceAdapter adapter = (FaceAdapter) insertedView.getAdapter();
        int category = adapter.pageIndex;
        EmojiPage emojiPage = EmojiManager.pageInfoMap.get(category);
        int pageCount = emojiPage.pageCount;
        int subPosition = position - emojiPage.startPage;

        // Both branches set the same dots; only a change of category updates currentCategory.
        if (faceView.currentCategory == category) {
            faceView.dotIndicator.setPage(subPosition, pageCount);
        } else {
            faceView.currentCategory = category;
            faceView.dotIndicator.setPage(subPosition, pageCount);
        }

        faceView.highlightTab(emojiPage.type);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
