/*
 * Image-loading listener for the finish page. When the author's cover finishes downloading, it
 * blurs the bitmap and shows it as the page background.
 */
package com.bralefen.sdk.live.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.bralefen.sdk.base.stackblur.StackBlurManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class BlurImageListener implements ImageLoadingListener {
    final LiveFinishAuchorActivity activity;

    BlurImageListener(LiveFinishAuchorActivity activity) {
        this.activity = activity;
    }

    /**
     * Start, failure and cancellation are ignored, so the background keeps whatever the layout
     * gave it.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        //进行高斯模糊操作
        loadedImage = new StackBlurManager(loadedImage).process(10);
        // The output of process(10), not the raw download, reaches backgroundView; this runs once
        // per loadBlurCover call, which the activity limits to one.
        activity.backgroundView.setImageBitmap(loadedImage);
    }
}
