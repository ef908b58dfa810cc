/*
 * Holds fixed identifiers and a fixed charge return address, plus mutable partner settings that
 * start empty, except charge type 9, until assigned elsewhere.
 */
package com.bralefen.sdk.hjbase.env;

public class AppConstants {

    public static final String BID = "bralefen";
    public static final String CID = "live_bralefen_v2";

    public static String THIRD_APPID = "";
    public static String PARTNER_APPSECRET="";
    public static String ES_FROM = "";
    public static int PARTNER_CHARGE_TYPE = 9;
    /**
     * AppEnv.getChannel returns this value.
     */
    public static String PARTNER_SOURCE = "";
    public static String ES_SECURITY_KEY = "";
    public static String APP_DIR = "";

    public static final String H5CHARGE_RETURN_URL = "http://www.live.example/";
}
