/*
 * Sizes a video view so a video of known width and height covers the screen, picking a portrait or
 * landscape layout and optionally rotating the picture. setViewVideoSize stores the size, computes
 * one uniform scale and hands the result to resizeView. resizeView sets the layout size and, for a
 * LiveCloudPlayView, its display mode and translation. setNeedRotate changes the rotation choice
 * and recomputes from the stored size.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.qihoo.livecloud.view.LiveCloudPlayView;

public class SizeChangeHelper {
    private View view;
    private Activity activity;
    private int videoWidth;
    private int videoHeight;
    private ISizeChange listener;
    /**
     * Set true after a layout in which the video and screen orientations differ; the full-screen
     * paths leave it unchanged.
     */
    private boolean rotateEnable;
    private boolean needRotate;

    public SizeChangeHelper(View view, Activity activity, ISizeChange listener) {
        this.view = view;
        this.activity = activity;
        this.listener = listener;
        needRotate = false;
        rotateEnable = false;
    }

    public void setViewVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // Unknown or zero sizes, and glasses mode, fall back to the raw display size with no
        // status bar deducted.
        if (width <= 0 || height <= 0) {
            setFullScreenSize();
            return;
        }

        if (SDKCore.getInstance().isGlassesMode) {
            setFullScreenSize();
            return;
        }

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int rotWidth = metrics.widthPixels;
            int rotHeight = metrics.heightPixels - GlobalFunctions.getStatusBarHeight(activity);
            float scaleX, scaleY;
            scaleX = scaleY = 1.0f;
            // A portrait video on a landscape screen is measured against swapped axes: its width
            // against the usable height, and its height against the screen width.
            if (width < height) {
                scaleX = (float) rotHeight / width;
                scaleY = (float) rotWidth / height;
            } else {
                scaleX = (float) rotHeight / height;
                scaleY = (float) rotWidth / width;
            }
            // Taking the larger factor scales the video to cover both dimensions without changing
            // its aspect ratio, cropping whichever side overflows.
            scaleX = Math.max(scaleX, scaleY);
            scaleY = scaleX;
            int resizeWidth = (int) ((float) width * scaleX);
            int resizeHeight = (int) ((float) height * scaleY);
            if (width < height) {
                // 需要旋转
                Display display = activity.getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                resizeView(resizeHeight, resizeWidth, false, needRotate);

                rotateEnable = true;
            } else {
                // 不需要旋转
                resizeView(resizeWidth, resizeHeight, true, needRotate);

                rotateEnable = false;
            }
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int rotWidth = metrics.widthPixels;
            int rotHeight = metrics.heightPixels - GlobalFunctions.getStatusBarHeight(activity);
            float scaleX, scaleY;
            scaleX = scaleY = 1.0f;
            if (width < height) {
                // Example: a 1080x1920 screen with a 60 px status bar gives rotHeight 1860. A
                // 720x1280 video then gets scaleX 1.5 and scaleY about 1.45, so 1.5 wins and the
                // view becomes 1080x1920.
                scaleX = (float) rotWidth / width;
                scaleY = (float) rotHeight / height;
            } else {
                // A landscape video on a portrait screen is compared as if turned sideways. For
                // 1280x720 on the screen above, the scale is 1.5, and the view becomes 1080x1920
                // after the swap passed to resizeView.
                scaleX = (float) rotWidth / height;
                scaleY = (float) rotHeight / width;
            }
            scaleX = Math.max(scaleX, scaleY);
            scaleY = scaleX;
            int resizeWidth = (int) ((float) width * scaleX);
            int resizeHeight = (int) ((float) height * scaleY);
            if (width < height) {
                // 不需要旋转
                resizeView(resizeWidth, resizeHeight, false, needRotate);

                rotateEnable = false;
            } else {
                float angle = 90.0f;
                Display display = activity.getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                // getRotation gives 0 to 3 quarter turns, so the angle is 90 to 360 degrees; it is
                // sent only when needRotate is set, otherwise 0.
                angle += rotation * 90.0f;
                if ((view != null) && (listener != null)) {
                    if (needRotate) {
                        listener.setRotate(0, 0, angle);
                    } else {
                        listener.setRotate(0, 0, 0);
                    }
                }

                rotateEnable = true;

                resizeView(resizeHeight, resizeWidth, true, needRotate);
            }
        }
    }


    private void setFullScreenSize() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int rotWidth = metrics.widthPixels;
        int rotHeight = metrics.heightPixels;
        resizeView(rotWidth, rotHeight, false, needRotate);
    }

    /**
     * Applies the size through the layout params. Landscape without rotation uses player mode 0
     * with a vertical shift, and every other case uses mode 1 with no shift.
     */
    private void resizeView(int width, int height, boolean landscape, boolean need_rot) {

        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams param = view.getLayoutParams();
        param.width = width;
        param.height = height;

        view.setLayoutParams(param);
        if (view instanceof LiveCloudPlayView) {
            LiveCloudPlayView player = (LiveCloudPlayView) view;
            if (landscape) {
                if (need_rot) {
                    player.setDisplayMode(1);
                    player.setTranslate(0.0f, 0.0f);
                } else {
                    player.setDisplayMode(0);
                    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                    // The shift is 260 px as a fraction of the display height; on a 1920 px
                    // display that is about 0.135.
                    float off = 260.0f / (float) metrics.heightPixels;
                    player.setTranslate(0.0f, off);
                }
            } else {
                player.setDisplayMode(1);
                player.setTranslate(0.0f, 0.0f);
            }
        }
    }

    public boolean getRotateEnable() {
        return rotateEnable;
    }

    /**
     * Re-runs sizing with the last stored video size. Before any size was set both values are 0,
     * which takes the full-screen path.
     */
    public void setNeedRotate(boolean need) {
        needRotate = need;
        setViewVideoSize(videoWidth, videoHeight);
    }

    public boolean getNeedRotate() {
        return needRotate;
    }
}
