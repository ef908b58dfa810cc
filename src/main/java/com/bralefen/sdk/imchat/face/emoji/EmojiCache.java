/*
 * Process-wide emoji bitmap cache with a byte budget of a fifteenth of the VM's maximum heap. Keys
 * are image codes, optionally with a suffix.
 */
package com.bralefen.sdk.imchat.face.emoji;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

public class EmojiCache {

    public static int sizeDivisor = 15;
    public static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * For example, a 268435456-byte heap limit gives a budget of 17895697 bytes.
     */
    public static int cacheSize = maxMemory / sizeDivisor;

    private static LruCache<String, Bitmap> bitmapCache = new BitmapLruCache(
            cacheSize);

    /**
     * Returns true when the key is empty or has no cached bitmap, and false when a bitmap is
     * present.
     */
    public static boolean removeIfMissing(String url) {
        if (TextUtils.isEmpty(url))
            return true;
        else {
            if (bitmapCache.get(url) == null) {
                bitmapCache.remove(url);
                return true;
            }
        }
        return false;
    }

    // Only stores the bitmap when no entry exists yet for the key
    public static void putBitmap(String url, Bitmap bitmap) {
        if (removeIfMissing(url) == false)
            return;
        if (bitmap != null)
            bitmapCache.put(url, bitmap);
    }

    /**
     * An empty or unknown key yields null without touching the cache further.
     */
    public static Bitmap getBitmap(String url) {
        if (removeIfMissing(url) == true)
            return null;
        else
            return bitmapCache.get(url);
    }
}
