/*
 * Plugs the app's own HTTP client into Universal Image Loader and supplies the loader's
 * configuration and shared display option sets. The constructor builds an ImageLoaderConfiguration
 * that names this instance as the downloader, so the loader's network fetches go through
 * getStreamFromNetwork. That method tries a synchronous request on HttpClient and falls back to
 * the library's default connection. The option constants all start from one base set and differ in
 * placeholder images and, for video thumbnails, in decoding settings.
 */
package com.bralefen.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.Request.StreamRequest;
import com.bralefen.sdk.hjbase.network.SyncHttpTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HJImageDownloader extends BaseImageDownloader {

    /**
     * Base for every option set below: images are downsampled by powers of two and kept in both
     * the memory and disk caches. It is also the loader's default when a call passes no options.
     */
    private static final DisplayImageOptions OPTIONS_BASE = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Shows one default background while loading, on failure and for an empty URI. The header and
     * gift sets below follow the same pattern with their own drawables.
     */
    public static final DisplayImageOptions OPTIONS_DEFAULT = new DisplayImageOptions.Builder().cloneFrom(OPTIONS_BASE)
            .showImageOnLoading(R.drawable.hj_ui_main_def_bg).showImageOnFail(R.drawable.hj_ui_main_def_bg)
            .showImageForEmptyUri(R.drawable.hj_ui_main_def_bg).build();
    public static final DisplayImageOptions OPTIONS_DEFAULT_HEADER = new DisplayImageOptions.Builder().cloneFrom(OPTIONS_BASE)
            .showImageOnLoading(R.drawable.hj_ui_head_default).showImageOnFail(R.drawable.hj_ui_head_default)
            .showImageForEmptyUri(R.drawable.hj_ui_head_default).build();
    public static final DisplayImageOptions OPTIONS_DEFAULT_GIFT = new DisplayImageOptions.Builder().cloneFrom(OPTIONS_BASE)
            .showImageOnLoading(R.drawable.hj_ui_gift_default).showImageOnFail(R.drawable.hj_ui_gift_default)
            .showImageForEmptyUri(R.drawable.hj_ui_gift_default).build();
    /**
     * Decodes with integer sample sizes and RGB_565, which stores two bytes per pixel instead of
     * four, so these images take less memory.
     */
    public static final DisplayImageOptions VIDEO_IMAGE_OPTIONS = new DisplayImageOptions.Builder().showImageOnLoading(
            R.drawable.hj_ui_main_def_bg).cloneFrom(OPTIONS_BASE).showImageForEmptyUri(R.drawable.hj_ui_main_def_bg)
            .showImageOnFail(R.drawable.hj_ui_main_def_bg).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Uses a transparent drawable in all three placeholder slots, so nothing visible appears
     * before or instead of the image.
     */
    public static final DisplayImageOptions OPTIONS_PRELOAD = new DisplayImageOptions.Builder().cloneFrom(OPTIONS_BASE)
            .showImageOnLoading(R.drawable.hj_ui_transparent).showImageOnFail(R.drawable.hj_ui_transparent)
            .showImageForEmptyUri(R.drawable.hj_ui_transparent).build();

    private final ImageLoaderConfiguration mConfig;

    /**
     * The memory cache is the smaller of one eighth of the heap limit and 10 MiB: with a 64 MiB
     * limit it is 8 MiB, and with 256 MiB it is capped at 10 MiB. Three threads below normal
     * priority take tasks in LIFO order, so the most recently requested image starts first. Debug
     * logging is added only when isDebug is true.
     */
    public HJImageDownloader(boolean isDebug, Context context) {
        super(context);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context).threadPriority(
                Thread.NORM_PRIORITY - 2).threadPoolSize(3).memoryCacheSize(Math.min((int) Runtime.getRuntime().maxMemory() / 8, 10 * 1024 * 1024))
                .tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(this).defaultDisplayImageOptions(
                        OPTIONS_BASE).tasksProcessingOrder(QueueProcessingType.LIFO);
        if (isDebug) {
            config.writeDebugLogs();
        }
        mConfig = config.build();
    }

    public ImageLoaderConfiguration getConfig() {
        return mConfig;
    }

    /**
     * Returns a stream buffered with 32 KiB and tagged with the response length, so the loader can
     * report progress. When addRequestSync yields null, the base class opens its own connection
     * instead.
     */
    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        InputStream stream;
        SyncHttpTask task = HttpClient.addRequestSync(new StreamRequest(imageUri, null));
        if (task != null) {
            stream = new ContentLengthInputStream(new BufferedInputStream(task.byteStream(), 32 * 1024), (int) task.contentLength());
        } else {
            stream = super.getStreamFromNetwork(imageUri, extra);
        }
        return stream;
    }

}
