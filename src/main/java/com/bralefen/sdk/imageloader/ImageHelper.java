/*
 * Thin static entry points onto the ImageLoader singleton that fill in
 * HJImageDownloader.OPTIONS_DEFAULT when the caller gives no options. The singleton must already
 * be initialized with a configuration, such as the one HJImageDownloader builds.
 */
package com.bralefen.sdk.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageHelper {
    public static void displayImage(String url, ImageView image) {
        ImageLoader.getInstance().displayImage(url, image, getDefaultOption());
    }

    public static void displayImage(String url, ImageView image, DisplayImageOptions option) {
        ImageLoader.getInstance().displayImage(url, image, option);
    }

    public static void displayImage(String url, ImageView image, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, image, getDefaultOption(), listener);
    }

    public static void displayImage(String url, ImageView image, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, image, options, listener);
    }

    /**
     * Loads without a target view. The null target size lets the loader use its own default size,
     * and the bitmap reaches the caller only through the listener. No progress listener is
     * attached.
     */
    public static void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, null, options, listener, null);
    }

    /**
     * Every overload without an options argument resolves its options here.
     */
    public static DisplayImageOptions getDefaultOption() {
        return HJImageDownloader.OPTIONS_DEFAULT;
    }
}
