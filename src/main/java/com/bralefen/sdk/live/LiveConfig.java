/*
 * Holds process-wide mutable live settings as public static fields with defaults; HJLiveSDK
 * setters write several of them without synchronization.
 */
package com.bralefen.sdk.live;

public class LiveConfig {

    public static final String TAG = "live";

    /**
     * 硬编是否开启
     */
    public static boolean hardwareCodingEnable = true;
    public static boolean useHardwareEncoder = false;
    public static boolean cameraSupports720p = true;
    public static boolean supportMeiyanFeature = false;
    public static boolean supportFaceuFeature = false;
    public static String tagName = "";

    /**
     * 是否开启极速开播feature, 默认不开启
     */
    public static boolean fastLive = false;
}
