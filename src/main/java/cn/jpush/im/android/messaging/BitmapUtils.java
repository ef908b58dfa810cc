package cn.jpush.im.android.messaging;

import android.graphics.BitmapFactory;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The power-of-two scale that brings the picture's larger side down to about the given size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int size) {
        int scale = 1;
        int larger = Math.max(options.outWidth, options.outHeight);
        while (larger / (scale * 2) >= size) {
            scale *= 2;
        }
        return scale;
    }
}
