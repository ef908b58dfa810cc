/*
 * Receives GiftListManager's answers for GiftView. A loaded list and an updated list both rebuild
 * the gift pages, unless the list is null or the panel is unavailable. Only the update and the
 * failure answers clear loadingGiftList; onGiftsLoaded leaves it as it was.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import com.bralefen.sdk.imchat.push.bean.GiftBean;
import com.bralefen.sdk.liveinteract.gift.GiftListManager;

import java.util.List;

// fills the panel's pages from the cached catalogue first, then from the server's
class GiftListRequestListener implements GiftListManager.GiftListCallback {
    final GiftView giftView;

    GiftListRequestListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onGiftsLoaded(List<GiftBean> giftBeans) {
        if (giftBeans != null && !giftView.isUnavailable()) {
            giftView.updateGiftPages(giftBeans);
        }
    }

    @Override
    public void onGiftsUpdated(List<GiftBean> gifts, boolean save) {
        giftView.loadingGiftList = false;
        if (gifts != null && !giftView.isUnavailable()) {
            giftView.updateGiftPages(gifts);
        }
    }

    @Override
    public void onGiftListFailed() {
        giftView.loadingGiftList = false;
    }
}
