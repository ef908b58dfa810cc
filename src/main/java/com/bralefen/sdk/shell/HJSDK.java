package com.bralefen.sdk.shell;

import android.app.Activity;
import android.os.Bundle;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.shell.exception.HjSdkException;

/**
 * The SDK's entry, with the members the host app calls. The SDK's start (init) and the calls that
 * need it come with the SDK's own screens; until init has run, calls that need it fail with
 * HjSdkException.NOT_INIT.
 */
public final class HJSDK {

    private static volatile boolean sInitialized;

    private HJSDK() {
    }

    public static final class UI {
        public static final long UI_GIFT_VIEW = SDKCore.UI_SHOW_GIFT_VIEW;
        public static final long UI_POCKET_VIEW = SDKCore.UI_SHOW_POCKET_VIEW;
        public static final long UI_SHARE_BUTTON = SDKCore.UI_SHOW_SHARE_BUTTON;
        public static final long UI_ACTIVITY_LABEL = SDKCore.UI_SHOW_ACTIVITY_LABEL;
        public static final long UI_RED_PACK_COMMENT = SDKCore.UI_SHOW_RED_PACK_COMMENT;
        public static final long UI_COMMENT_VIEW_IN_LIVEPLAY = SDKCore.UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY;
        public static final long UI_FOLLOW_VIEW = SDKCore.UI_SHOW_FOLLOW_VIEW;
        public static final long UI_AUDIENCE_LIST_VIEW = SDKCore.UI_SHOW_AUDIENCE_LIST_VIEW;
        public static final long UI_ANCHOR_VIEW = SDKCore.UI_SHOW_ANCHOR_VIEW;
        public static final long UI_CLOSE_BTN = SDKCore.UI_SHOW_CLOSE_BTN;
        public static final long UI_ClEAR_SCREEN_BTN = SDKCore.UI_SHOW_ClEAR_SCREEN_BTN;
        public static final long UI_REPLAY_PLAY_CONTROL = SDKCore.UI_SHOW_REPLAY_PLAY_CONTROL;
        public static final long UI_REPLAY_FAVORITE_BTN = SDKCore.UI_SHOW_REPLAY_FAVORITE_BTN;

        public static void setViewShow(long view, boolean show) {
            if (show) {
                SDKCore.getInstance().addUIFlag(view);
            } else {
                SDKCore.getInstance().removeUIFlag(view);
            }
        }

        public static void setShareActionCallback(ShareActionCallback callback) {
            SDKCore.getInstance().mShareActionCallback = callback;
        }
    }

    public static final class Square {
        public static void getFeedInfo(String relateId, PartnerResultCallback<FocusInfo> callback) {
            if (!sInitialized && callback != null) {
                callback.onFailure(HjSdkException.NOT_INIT, "sdk not initialized");
            }
        }
    }

    public static final class LivePlay {
        public static void watchLive(Activity activity, Bundle bundle) {
            if (!sInitialized) {
                return;
            }
        }
    }
}
