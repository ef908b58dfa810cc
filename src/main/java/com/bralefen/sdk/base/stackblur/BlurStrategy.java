package com.bralefen.sdk.base.stackblur;

import android.graphics.Bitmap;

interface BlurStrategy {

    /**
     * Method which does the blurring.
     *
     * @param original The image to blur.
     * @param radius   The radius for the blur (same for horizontal and vertical directions).
     * @return Bitmap of the blurred image.
     */
    Bitmap blur(final Bitmap original, final float radius);
}
