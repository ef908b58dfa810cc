/*
 * Displays images through the shared Universal Image Loader instance, using one placeholder for
 * every state. Before each display it blocks network downloads when the traffic-saving flag in the
 * PEKING_CACHE preferences is on and Wi-Fi is not connected, so only cached images appear.
 */
package com.daldavan.chongqinghandline.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PekingImageLoader {

    /**
     * Peking_cache里的省流量模式开关: 打开且不在wifi下时只显示已缓存的图片
     */
    public static final String PROVINCIAL_TRAFFIC = "provincial_traffic";

    private PekingImageLoader() {
    }

    public static void displayImage(String url, ImageView imageView, int placeholder) {
        ImageLoader loader = ImageLoader.getInstance();
        // The deny flag is set on the shared singleton, not on this request, so it also governs
        // other displays through that instance until it is set again.
        loader.denyNetworkDownloads(PrefController.sharedPref(PrefController.PEKING_CACHE)
                .getBoolean(PROVINCIAL_TRAFFIC, false) && !Utils.isWifiConnected());
        loader.displayImage(url, imageView, getImageOptions(placeholder));
    }

    public static DisplayImageOptions getImageOptions(int placeholder) {
        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops
        // the alpha channel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
