/*
 * Static entry points that let a partner app configure live streaming. Most setters write public
 * static fields of LiveConfig or fields on the SDKCore singleton, and the getters read the same
 * fields back, so values hold for the whole process and the last call wins. The nested WaterMark
 * class keeps one partner callback in a static slot and forwards watermark updates to
 * WaterMarkManager.
 */
package com.bralefen.sdk.live;

import android.graphics.Bitmap;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.ui.fair.faceu.FaceuFileUtils;
import com.bralefen.sdk.live.watermark.WaterMarkManager;

/**
 * 直播相关的配置设置、回调。
 */
public class HJLiveSDK implements KeepProguard {

    public static void setHardwareCodingEnable(boolean enable) {
        LiveConfig.hardwareCodingEnable = enable;
        // Logged through LogUtils.f under the live tag; the getter below logs every read the same
        // way.
        LogUtils.f(LiveConfig.TAG, "partner enable hardware coding: " + enable);
    }

    public static boolean getHardwareCodingEnable() {
        LogUtils.f(LiveConfig.TAG, "partner get enable hardware coding: "
                + LiveConfig.hardwareCodingEnable);
        return LiveConfig.hardwareCodingEnable;
    }

    public static void clearHardwareCodingException() {
        // Only resets the persisted hardware-coding exception flag in PreferenceManager;
        // hardwareCodingEnable itself is left unchanged.
        PreferenceManager.SetHWException(false);
    }

    public static void setSupportMeiyanFeature(boolean enable) {
        LiveConfig.supportMeiyanFeature = enable;
    }

    public static boolean getSupportMeiyanFeature() {
        return LiveConfig.supportMeiyanFeature;
    }

    public static void setSupportFaceuFeature(boolean enable) {
        LiveConfig.supportFaceuFeature = enable;
        // Enabling also starts a config request through FaceuFileUtils; disabling only clears the
        // flag.
        if (enable) {
            FaceuFileUtils.requestConfig();
        }
    }

    public static boolean getSupportFaceuFeature() {
        return LiveConfig.supportFaceuFeature;
    }

    /**
     * 设置是否展示神秘直播功能
     */
    public static void showSecretLive(boolean enableSecretLive) {
        SDKCore.getInstance().showSecretLive = enableSecretLive;
    }

    /**
     * 是否展示了神秘直播功能
     */
    public static boolean isShowSecretLive() {
        return SDKCore.getInstance().showSecretLive;
    }

    /**
     * 设置标签名称
     *
     * @param tagName 标签名称
     */
    public static void setTagName(String tagName) {
        // Wraps the name in '#', so "music" is stored as "#music#". An empty name gives "##", and
        // null gives "#null#" through string concatenation.
        LiveConfig.tagName = "#" + tagName + "#";
    }

    /**
     * 设置双小横屏模式是否实现
     *
     */
    public static void setLivingLandscape(boolean glassesMode) {
        SDKCore.getInstance().isGlassesMode = glassesMode;
    }

    /**
     * 获取双小横屏模式是否实现
     *
     */
    public static boolean isLivingLandscape() {
        return SDKCore.getInstance().isGlassesMode;
    }

    /**
     * 设置极速开播
     */
    public static void setFastLive(boolean fastLive) {
        LiveConfig.fastLive = fastLive;
    }

    /**
     * 是否开启极速开播feature
     */
    public static boolean isFastLive() {
        return LiveConfig.fastLive;
    }

    public static void setPartnerMessageCallback(PartnerLiveMessageCallback callback) {
        // Stored on the SDKCore singleton, replacing any earlier callback.
        SDKCore.getInstance().mPartnerLiveMessageCallback = callback;
    }

    public static class WaterMark implements KeepProguard {

        /**
         * Single static slot: setCallback overwrites it, and getCallback returns null until a
         * callback has been set.
         */
        private static Callback callback;

        public static void setCallback(Callback callback) {
            WaterMark.callback = callback;
        }

        public static void enableWaterMark(boolean add, Bitmap waterMark, int x, int y) {
            // Passes the add flag, bitmap and x/y position straight to the WaterMarkManager
            // singleton.
            WaterMarkManager.getInstance().updateWaterMark(add, waterMark, x, y);
        }

        public static Callback getCallback() {
            return callback;
        }

        public interface Callback extends KeepProguard {

            /**
             * 通知partner水印状态。
             */
            void updateWaterMark(boolean hardwareEncoding, int previewWidth, int previewHeight);
        }
    }
}
