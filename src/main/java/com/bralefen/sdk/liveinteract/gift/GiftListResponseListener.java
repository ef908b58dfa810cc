/*
 * Handles the gift-list HTTP reply. A valid string reply is parsed and saved to the cache, then
 * reported through onGiftsUpdated; an empty or invalid reply goes through onFailure.
 */
package com.bralefen.sdk.liveinteract.gift;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpListener;
import com.bralefen.sdk.imchat.push.bean.GiftBean;

import java.util.List;

class GiftListResponseListener implements HttpListener {

    final GiftListManager manager;

    final GiftListManager.GiftListCallback callback;

    GiftListResponseListener(GiftListManager manager, GiftListManager.GiftListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the HTTP layer delivers the body as a String.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            List<GiftBean> giftBeans = manager.parseGiftList(response);
            // parseGiftList returns null for a nonzero errno or unparsable JSON, so such replies
            // count as failures and never overwrite the stored copy.
            if (giftBeans == null) {
                onFailure(null);
                return;
            }
            manager.saveCachedGiftList(response);
            if (callback != null) {
                // The true flag passed here goes with a reply that has just been saved to the
                // cache.
                callback.onGiftsUpdated(giftBeans, true);
            }
        } else {
            onFailure(null);
        }
    }

    @Override
    public void onFailure(HttpError error) {
        if (callback != null) {
            callback.onGiftListFailed();
        }
    }
}
