/*
 * Receives the outcome of a feed-deletion request started by FeedMoreMenu and passes it to that
 * menu's callback. An errno of 0 reports success with the menu's target, while any other errno or
 * a network failure reports failure.
 */
package com.bralefen.sdk.liveplay.detail.view;

import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

class DeleteFeedListener implements ModelRequestListener<BaseBean> {

    final FeedMoreMenu owner;

    DeleteFeedListener(FeedMoreMenu owner){
        this.owner = owner;
    }

    @Override
    public void onResponse(BaseBean result) {
        handleResult(result);
    }

    public void handleResult(BaseBean bean) {
        // Callback and target are read from the owner when the response arrives, so a later
        // setCallback or setTarget decides who is told.
        boolean success = bean.errno == 0;
        if (success) {
            if (owner.callback != null) {
                owner.callback.onDeleteSuccess(owner.target);
            }
        } else {
            if (owner.callback != null) {
                owner.callback.onDeleteFailed();
            }
        }
    }

    @Override
    public void onFailure(HttpError error, int code, String message) {
        if (owner.callback != null) {
            owner.callback.onDeleteFailed();
        }
    }

}
