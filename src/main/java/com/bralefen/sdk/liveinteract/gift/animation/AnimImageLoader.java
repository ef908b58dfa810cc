/*
 * Keeps one shared table from animation image names to download URLs and shows those images
 * through Universal Image Loader. preload fills the table from a bundled asset, then posts
 * ImagePreloadRunnable to the main thread. The display methods only look names up, so a name
 * resolves to a URL only after preload has run.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimImageLoader {
    private static AnimImageLoader instance;

    /**
     * Filled only by loadUrlMap and read by every display method. A key that is unknown, or looked
     * up before preload, yields null.
     */
    Map<String, String> urlMap = new HashMap<String, String>();

    /**
     * Synchronized so two first callers on different threads cannot create two instances, each
     * with its own empty table.
     */
    public static synchronized AnimImageLoader getInstance() {
        if (instance == null) {
            instance = new AnimImageLoader();
        }
        return instance;
    }

    public void preload() {
        LogUtils.d("AnimImageLoader", "preload");
        // The table is filled on the calling thread before the runnable is posted, so the map is
        // already complete when the runnable runs on the main looper.
        loadUrlMap();
        new Handler(Looper.getMainLooper()).post(new ImagePreloadRunnable(this));
    }

    // reads the name-to-url table from the assets
    private void loadUrlMap() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(AppConfig.getAppContext().getAssets().open("anim_image.json"), "UTF-8"));
            String line;
            StringBuilder json = new StringBuilder();
            // Lines are joined without separators; JSON ignores the dropped newlines between
            // tokens.
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            JSONArray imgs = new JSONArray(json.toString());
            JSONObject img;
            String name;
            String url;
            // Each element must be an object with string fields name and url. getString throws
            // when a field is missing; the Throwable catch absorbs that, so entries added earlier
            // stay and the rest of the array is skipped. A repeated name keeps the last URL.
            for (int i = 0; i < imgs.length(); i++) {
                img = imgs.getJSONObject(i);
                name = img.getString("name");
                url = img.getString("url");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                    urlMap.put(name, url);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void displayImage(ImageView imageView, String key) {
        String url = urlMap.get(key);
        // Images here always load with the shared OPTIONS_PRELOAD; use displayImageWithOptions for
        // other options.
        ImageLoader.getInstance().displayImage(url, imageView, HJImageDownloader.OPTIONS_PRELOAD);
    }

    public void displayImageWithOptions(ImageView imageView, String key, DisplayImageOptions options) {
        String url = urlMap.get(key);
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public void displayImage2(ImageView imageView, String key) {
        displayImage(imageView, key);
    }

    public void displayImage2(ImageView imageView, String key, DisplayImageOptions options) {
        displayImageWithOptions(imageView, key, options);
    }
}
