/*
 * Holds a video width and height and, when run, passes them to the layout's size helper, so the
 * size change can be posted as a Runnable.
 */
package com.bralefen.sdk.live.ui;

class VideoSizeRunnable implements Runnable {

    final LivingRelativeLayout layout;
    final int width, height;

    VideoSizeRunnable(LivingRelativeLayout livingRelativeLayout, int videoWidth, int videoHeight) {
        layout = livingRelativeLayout;
        width = videoWidth;
        height = videoHeight;
    }

    @Override
    public void run() {
        layout.sizeChangeHelper.setViewVideoSize(width, height);
    }
}
