/*
 * Hands out heart bitmaps by colour index from static fields shared across the process.
 * getHeartBitmap decodes the whole set on its first call, using heart0 as the marker that loading
 * has happened. It then maps indexes 0 to 11 onto twelve decoded drawables and sends any other
 * index to heart0. loadHeartBitmaps can also be called directly to decode ahead of time, and it
 * needs AppConfig's application context to be available.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;

public class HeartIconCache {
    private static Bitmap heart0;
    private static Bitmap heart1;
    private static Bitmap heart2;
    private static Bitmap heart3;
    private static Bitmap heart4;
    private static Bitmap heart5;
    private static Bitmap heart6;
    private static Bitmap heart7;
    private static Bitmap heart8;
    private static Bitmap heart9;
    private static Bitmap heart10;
    private static Bitmap heart11;
    private static Bitmap heart12;
    private static Bitmap heart13;
    private static Bitmap heart14;


    /**
     * Index 5 returns heart5, while 12, -1 or 99 all return heart0. The null check on heart0 alone
     * decides whether to load, so if that one decode yields null, the whole set is decoded again
     * on the next call.
     */
    public static Bitmap getHeartBitmap(int colorId) {
        if (heart0 == null) {
            loadHeartBitmaps();
        }
        switch (colorId) {
            case 0:
                return heart0;
            case 1:
                return heart1;
            case 2:
                return heart2;
            case 3:
                return heart3;
            case 4:
                return heart4;
            case 5:
                return heart5;
            case 6:
                return heart6;
            case 7:
                return heart7;
            case 8:
                return heart8;
            case 9:
                return heart9;
            case 10:
                return heart10;
            case 11:
                return heart11;
            default:
                return heart0;

        }
    }

    /**
     * Decodes twelve drawables from the application resources into heart0 through heart11,
     * replacing any earlier bitmaps; each call decodes the set again.
     */
    public static void loadHeartBitmaps() {
        heart0 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart0);
        heart1 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart1);
        heart2 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart2);
        heart3 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart3);
        heart4 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart4);
        heart5 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart5);
        heart6 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart6);
        heart7 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart7);
        heart8 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart8);
        heart9 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart9);
        heart10 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart10);
        heart11 = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), R.drawable.hj_ui_heart11);

    }

}
