/*
 * Takes the pager's page index and page count and moves GiftView's dot indicator to them; nothing
 * happens while the indicator is null.
 */
package com.bralefen.sdk.liveinteract.gift.view;

// moves the dot indicator under the gift pages
class GiftPageSelectListener implements GiftPagerView.IndicatorCallback {
    final GiftView giftView;

    GiftPageSelectListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onIndicatorUpdate(int position, int count) {
        if (giftView.indicator != null) {
            giftView.indicator.setPage(position, count);
        }
    }
}
