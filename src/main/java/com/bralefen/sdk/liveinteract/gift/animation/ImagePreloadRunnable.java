/*
 * Queues a load through the shared Universal Image Loader instance for every URL in the loader's
 * urlMap, handing each map entry to its own preload listener so each result stays tied to its key.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.Map;

class ImagePreloadRunnable implements Runnable{
    ImagePreloadRunnable(AnimImageLoader loader) {
        this.loader = loader;
    }

    final AnimImageLoader loader;

    @Override
    public void run() {
        Iterator<Map.Entry<String, String>> iterator = loader.urlMap.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            ImageLoader.getInstance().loadImage(entry.getValue(), new ImagePreloadLoadingListener(this, entry));
        }
    }
}
