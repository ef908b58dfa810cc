/*
 * Memory cache of bitmaps keyed by string, where each entry's cost is its pixel byte count, so the
 * size limit counts bytes.
 */
package com.bralefen.sdk.imchat.face.emoji;

import android.graphics.Bitmap;
import android.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    /**
     * Row bytes times height gives the bitmap's pixel storage in bytes.
     */
    protected int sizeOfBitmap(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
