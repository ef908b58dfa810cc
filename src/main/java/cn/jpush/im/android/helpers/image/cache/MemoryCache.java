package cn.jpush.im.android.helpers.image.cache;

import android.graphics.Bitmap;

/** Bitmaps kept in memory by key. */
public interface MemoryCache {
    Bitmap get(String key);

    boolean put(String key, Bitmap bitmap);
}
