/*
 * Keeps one process-wide object holding the partner callbacks, display options and a bit mask of
 * which live and replay UI parts to show. Callbacks are public volatile fields that other code
 * assigns and reads; clearAllCallbacks resets every one of them together. The debug flag lives in
 * AppConfig, and the label-test setting takes effect only while that flag is on.
 */
package com.bralefen.sdk.hjbase.env;

import com.bralefen.sdk.base.download.DownloadCallback;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.partner.PartnerLivePlayMessageCallback;
import com.bralefen.sdk.hjbase.plugin.PluginCallback;

public class SDKCore {

    public final static String DEBUG_TAG = "LIVE_SDK_DEBUG";

    private static volatile SDKCore instance = null;

    public int loginStyle = LOGIN_STYLE_ORIGINAL;//0,原始登录界面；1:登录界面为黑色 全屏模式
    public boolean showSecretLive = false;

    private SDKCore() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance, and the volatile field makes the finished object
     * visible to other threads.
     */
    public static SDKCore getInstance() {
        if (instance == null) {
            synchronized (SDKCore.class) {
                if (instance == null) {
                    instance = new SDKCore();
                }
            }
        }

        return instance;
    }

    /**
     * Volatile so that a callback set or cleared on one thread is seen by others without locking.
     */
    public volatile PartnerLoginCallback mPartnerLoginCallback;
    public volatile ShareActionCallback mShareActionCallback;
    public volatile PartnerPaymentCallback mPartnerPaymentCallback;
    public volatile  CustomizedProfileCardCallback mProfileCardCallback;
    public volatile PartnerLiveMessageCallback mPartnerLiveMessageCallback;
    public volatile PartnerLivePlayMessageCallback mPartnerLivePlayMessageCallback;
    public volatile  PluginCallback mPluginCallback;
    public volatile DownloadCallback mDownloadCallback;
    public volatile PartnerNotifyCallback mPartnerNotifyCallback;

    public static final int LOGIN_STYLE_ORIGINAL = 0;
    public static final int LOGIN_STYLE_BLACK_FULL = 1;

    public boolean isGlassesMode = false;
    public boolean isShowNetworkWarn = true;

    public void clearAllCallbacks() {
        mPartnerLoginCallback = null;
        mShareActionCallback = null;
        mPartnerPaymentCallback = null;
        mProfileCardCallback = null;
        mPartnerLiveMessageCallback = null;
        mPartnerLivePlayMessageCallback = null;
        mPluginCallback = null;
        mDownloadCallback = null;
        mPartnerNotifyCallback = null;
    }

    public static void setDebugMode(boolean debug) {
        AppConfig.DEBUG = debug;
    }

    public static boolean isDebugMode() {
        return AppConfig.DEBUG;
    }

    public String testLabelImage;
    public String testLabelUrl;

    private boolean labelTestEnabled = false;

    /**
     * Ignored while debug mode is off, so the flag can only change under debug.
     */
    public void enableLabelTest(boolean enable) {
        if (isDebugMode())
            labelTestEnabled = enable;
    }

    /**
     * Returns false whenever debug mode is off, even if the flag was set earlier while it was on.
     */
    public boolean isEnableLabelTest() {
        return isDebugMode() ? labelTestEnabled : false;
    }

    /**
     * Checks the raw flag rather than isEnableLabelTest, so values are still stored after debug
     * mode is switched off if the flag was enabled before.
     */
    public void setUnitTestLabel(String image, String url) {
        if (labelTestEnabled) {
            testLabelImage = image;
            testLabelUrl = url;
        }
    }

    /**
     * Each flag is a distinct single bit, so any set of them combines with | into one mask.
     */
    public static long UI_SHOW_GIFT_VIEW = 0x01;
    public static long UI_SHOW_POCKET_VIEW = 0x02;
    public static long UI_SHOW_SHARE_BUTTON = 0x04;
    public static long UI_SHOW_ACTIVITY_LABEL = 0x08;
    public static long UI_SHOW_RED_PACK_COMMENT = 0x10;
    public static long UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY = 0x20;
    public static long UI_SHOW_FOLLOW_VIEW = 0x40;
    public static long UI_SHOW_AUDIENCE_LIST_VIEW = 0x80;
    public static long UI_SHOW_ANCHOR_VIEW = 0x100;
    public static long UI_SHOW_CLOSE_BTN = 0x200;
    public static long UI_SHOW_ClEAR_SCREEN_BTN = 0x400;
    public static long UI_SHOW_LIVING_TOOLBAR = 0x800;
    public static long UI_SHOW_REPLAY_PLAY_CONTROL = 0x1000;
    public static long UI_SHOW_REPLAY_FAVORITE_BTN = 0x2000;

    /**
     * Default mask has every flag except UI_SHOW_LIVING_TOOLBAR (0x800): all bits 0x3FFF minus
     * 0x800 gives 0x37FF.
     */
    public long uiShowFlag = UI_SHOW_GIFT_VIEW | UI_SHOW_POCKET_VIEW | UI_SHOW_SHARE_BUTTON |
            UI_SHOW_ACTIVITY_LABEL | UI_SHOW_RED_PACK_COMMENT | UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY |
            UI_SHOW_FOLLOW_VIEW | UI_SHOW_AUDIENCE_LIST_VIEW | UI_SHOW_ANCHOR_VIEW |
            UI_SHOW_CLOSE_BTN | UI_SHOW_ClEAR_SCREEN_BTN | UI_SHOW_REPLAY_PLAY_CONTROL |
            UI_SHOW_REPLAY_FAVORITE_BTN;

    /**
     * True if any bit of uiCode is set; with the default mask, 0x800 gives false but 0x801 gives
     * true because bit 0x001 is set.
     */
    public boolean isUIFlagSet(long uiCode) {
        return (uiShowFlag & uiCode) > 0;
    }

    /**
     * Replaces the whole mask, so any flag not in uiFlag is turned off.
     */
    public void setUIFlag(long uiFlag) {
        uiShowFlag = uiFlag;
    }

    public void addUIFlag(long uiFlag) {
        uiShowFlag |= uiFlag;
    }

    /**
     * Clears only the given bits: removing 0x02 from 0x37FF leaves 0x37FD.
     */
    public void removeUIFlag(long uiFlag) {
        uiShowFlag &= ~uiFlag;
    }
}
