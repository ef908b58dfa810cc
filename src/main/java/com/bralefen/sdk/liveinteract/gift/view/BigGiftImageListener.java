/*
 * Bridges an image load to a BigGiftAnimView: a finished load starts the view's animation setup,
 * and a failed or cancelled load ends the animation at once, so the view never waits on an image
 * that will not arrive.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class BigGiftImageListener implements ImageLoadingListener {

    /**
     * The callbacks have parameters also named view that shadow this field, so they reach it
     * through this.view.
     */
    final BigGiftAnimView view;

    BigGiftImageListener(BigGiftAnimView view) {
        this.view = view;
    }

    @Override
    public void onLoadingStarted(String uri, View view) {
    }

    @Override
    public void onLoadingFailed(String uri, View view, FailReason failReason) {
        this.view.onAnimFinished();
    }

    @Override
    public void onLoadingComplete(String uri, View view, Bitmap bit) {
        this.view.prepareAnimation();
    }

    @Override
    public void onLoadingCancelled(String uri, View view) {
        this.view.onAnimFinished();
    }
}
