/*
 * Logs, under the AnimImageLoader tag, the entry's name when its image preload completes or fails;
 * it holds the ImagePreloadRunnable and the name-to-url entry it was created for.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.graphics.Bitmap;
import android.view.View;

import com.bralefen.sdk.base.utils.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;

// reports each animation image preloaded from anim_image.json (name -> url)
class ImagePreloadLoadingListener extends SimpleImageLoadingListener {
    final ImagePreloadRunnable runnable;
    final Map.Entry<String, String> entry;

    ImagePreloadLoadingListener(ImagePreloadRunnable runnable, Map.Entry<String, String> entry) {
        this.runnable = runnable;
        this.entry = entry;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        LogUtils.d("AnimImageLoader", "preloaded " + entry.getKey());
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failure is only logged; nothing here retries the load.
        LogUtils.d("AnimImageLoader", "preload failed " + entry.getKey());
    }
}
