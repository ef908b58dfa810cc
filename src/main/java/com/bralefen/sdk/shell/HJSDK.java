/*
 * Gives the host app static entry points grouped in nested classes, all sharing the sInitialized
 * flag and the partner values stored by init. Calls split two ways: plain queries pass checkInit
 * and go straight to an HTTP manager, while calls that need a user wrap their work in a
 * LoginListener object and pass it through afterLogin, so the work starts only once
 * Login.checkLogin answers. Failures travel as integer codes, which getErrorMsg turns into
 * localized text.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.FeedHttpManager;
import com.bralefen.sdk.hjbase.env.AppConstants;
import com.bralefen.sdk.hjbase.env.AppEnv;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.plugin.PluginManager;
import com.bralefen.sdk.hjbase.plugin.PluginProxy;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.login.LoginDialog;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.shell.exception.HjSdkException;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserManager;
import com.bralefen.sdk.user.bean.UserBean;
import com.bralefen.sdk.user.login.bean.ThirdPartyUserBean;
import com.bralefen.views.NetWorkWarn;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's entry. init(...) takes the partner's app id, secret and source from the host app (none
 * are built in) and starts the SDK's background setup; until it has run, calls that need it fail
 * with HjSdkException.NOT_INIT. Calls that need a signed-in user go through Login.checkLogin, which
 * answers LoginListener.LOGIN_INFO_BAD (2001) while the partner gives no id and token.
 * The package-private classes of this package are this class's callbacks.
 */
public final class HJSDK {

    /**
     * Volatile, so the value init sets on one thread is seen by calls made on others; it is only
     * ever set to true, never reset.
     */
    private static volatile boolean sInitialized;

    private HJSDK() {
    }

    /**
     * Synchronized, so two concurrent init calls do not interleave their writes to AppConstants.
     * AppConfig.init comes first because getString, which every error message uses, reads
     * AppConfig.getAppContext().
     */
    public static synchronized void init(Context context, String appId, String appSecret, String source) {
        AppConfig.init(context);
        AppConstants.THIRD_APPID = appId;
        AppConstants.PARTNER_APPSECRET = appSecret;
        AppConstants.PARTNER_SOURCE = source;
        AppEnv.init();
        // Setup runs on a new thread, so init returns without waiting, and each call to init
        // starts another such thread.
        new Thread(new BackgroundInitTask(), "hjsdk-init").start();
        // The flag turns true once the thread has started, not when the background task ends, so
        // checkInit passes while that task may still be running.
        sInitialized = true;
    }

    /**
     * Maps both LoginListener codes and HjSdkException codes to string resources; four failure
     * codes share one message, and any code not listed gives an empty string, which handleError
     * then does not show.
     */
    public static String getErrorMsg(int errorCode) {
        switch (errorCode) {
            case LoginListener.LOGIN_INFO_BAD:
                return getString(R.string.hj_ui_login_failed_info_empty);
            case LoginListener.LOGIN_CANCEL:
                return getString(R.string.hj_ui_login_cancel);
            case LoginListener.LOGIN_ERROR_UNKNOWN:
            case LoginListener.LOGIN_ERROR_SERVER:
            case LoginListener.LOGIN_ERROR_PARTNER:
            case HjSdkException.LOGIN_FAILED:
                return getString(R.string.hj_ui_login_failed);
            case HjSdkException.NOT_INIT:
                return getString(R.string.hj_ui_sdk_not_initial);
            default:
                return "";
        }
    }

    private static String getString(int resId) {
        return AppConfig.getAppContext().getString(resId);
    }

    /**
     * Only the message is used: an empty or null message shows no toast, so the empty default from
     * getErrorMsg stays silent.
     */
    public static void handleError(Activity activity, int errorCode, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(activity, message);
        }
    }

    /**
     * Only builds the exception; checkLogin is what throws it.
     */
    private static HjSdkException notInit() {
        return new HjSdkException(HjSdkException.NOT_INIT, getErrorMsg(HjSdkException.NOT_INIT));
    }

    /** Runs the listener after sign-in; a refused check reaches it as its error code. */
    private static void afterLogin(Activity activity, LoginListener listener) {
        // checkLogin throws when the SDK is not initialized or when a sign-in is already under
        // way; catching here turns both into a listener callback, so the public methods built on
        // afterLogin never throw.
        try {
            Login.checkLogin(activity, listener);
        } catch (HjSdkException e) {
            listener.onLoginResult(e.errorCode);
        }
    }

    /** False (and the callback told) until init has run. */
    private static boolean checkInit(PartnerResultCallback callback) {
        // With a null callback the failure goes unreported, and the caller sees only the false
        // result.
        if (!sInitialized && callback != null) {
            callback.onFailure(HjSdkException.NOT_INIT, getErrorMsg(HjSdkException.NOT_INIT));
        }
        return sInitialized;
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

        /**
         * Stored straight on the SDKCore singleton: a later call replaces the earlier callback,
         * and null is stored as given.
         */
        public static void setShareActionCallback(ShareActionCallback callback) {
            SDKCore.getInstance().mShareActionCallback = callback;
        }
    }

    public static final class Login {
        /**
         * Stops two sign-ins from running at once: checkLogin switches it from false to true
         * before it shows the dialog, and within this class it is reset only when the dialog
         * cannot be created or shown.
         */
        static final AtomicBoolean mIsLogining = new AtomicBoolean(false);

        public static boolean isLogin() {
            return UserManager.isLogin();
        }

        /**
         * Signs in through the partner: its id and token come from SDKCore's PartnerLoginCallback;
         * while it gives none, it is asked to sign its user in (onPartnerLoginRequest), and without
         * a callback the listener gets LOGIN_INFO_BAD.
         */
        public static void checkLogin(Activity activity, LoginListener listener) throws HjSdkException {
            // The order of checks matters: an uninitialized SDK throws, an existing session
            // answers LOGIN_SUCCESS at once without asking the partner, and only after that are
            // the partner's values read.
            if (!sInitialized) {
                throw notInit();
            }
            if (isLogin()) {
                if (listener != null) {
                    listener.onLoginResult(LoginListener.LOGIN_SUCCESS);
                }
                return;
            }
            // Read anew from SDKCore on every call, so a partner callback set after init still
            // takes effect.
            PartnerLoginCallback partner = SDKCore.getInstance().mPartnerLoginCallback;
            String partnerId = partner != null ? partner.getPartnerId() : null;
            String partnerToken = partner != null ? partner.getPartnerToken() : null;
            // Both id and token must be non-empty; with an id but an empty token, the partner is
            // asked to sign in and the SDK makes no attempt of its own.
            if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(partnerToken)) {
                if (partner != null) {
                    // The activity and listener go on to PartnerLoginRequestCallback, and this
                    // call returns without answering the listener.
                    partner.onPartnerLoginRequest(activity, new PartnerLoginRequestCallback(activity, listener));
                } else if (listener != null) {
                    listener.onLoginResult(LoginListener.LOGIN_INFO_BAD);
                }
                return;
            }
            // compareAndSet checks the flag and claims it in one step, so of two concurrent calls
            // only one goes on. The other throws LOGIN_FAILED, which afterLogin hands to its
            // listener as that code.
            if (!mIsLogining.compareAndSet(false, true)) {
                throw new HjSdkException(HjSdkException.LOGIN_FAILED, getString(R.string.hj_ui_login_ing));
            }
            // The credentials are set on UserManager and saved through UserUtils before the dialog
            // is created, and they stay stored even if creating or showing the dialog then fails.
            ThirdPartyUserBean partnerInfo = new ThirdPartyUserBean();
            partnerInfo.thirdPartyID = partnerId;
            partnerInfo.thirdPartyToken = partnerToken;
            UserManager.getInstance().setPartnerInfo(partnerInfo);
            UserUtils.saveThirdPartyId(partnerId);
            UserUtils.saveThirdPartyToken(partnerToken);
            LoginDialog dialog;
            try {
                dialog = LoginDialog.newInstance(activity, new LoginDialogListener(listener));
                dialog.show();
            } catch (RuntimeException e) {
                // no dialog, no sign-in: the next call may try again
                LogUtils.e("HJSDK", "login dialog: " + e);
                mIsLogining.set(false);
                if (listener != null) {
                    listener.onLoginResult(LoginListener.LOGIN_ERROR_UNKNOWN);
                }
                return;
            }
            // Runs outside the try, so only failures while creating or showing the dialog take the
            // reset path above.
            dialog.login();
        }

        /**
         * Wraps the older result interface: LOGIN_SUCCESS calls onLoginSuccess, and any other code
         * calls onLoginFailed with the text from getErrorMsg, which is empty for codes it does not
         * list. With a null listener the sign-in still runs and its result is dropped.
         */
        public static void checkLogin(Activity activity, final HjLoginApi.HjLoginResultListener listener) throws HjSdkException {
            checkLogin(activity, new LoginListener() {
                @Override
                public void onLoginResult(int errno) {
                    if (listener == null) {
                        return;
                    }
                    if (errno == LoginListener.LOGIN_SUCCESS) {
                        listener.onLoginSuccess();
                    } else {
                        listener.onLoginFailed(getErrorMsg(errno));
                    }
                }
            });
        }

        /**
         * Unlike checkLogin, this never throws: afterLogin turns NOT_INIT and the in-progress
         * refusal into codes for LoginCallbackAdapter.
         */
        public static void login(Activity activity, PartnerResultCallback<Boolean> callback) {
            afterLogin(activity, new LoginCallbackAdapter(callback));
        }
    }

    public static final class User {
        /**
         * These getters check neither init nor sign-in; each one reads straight from UserUtils.
         */
        public static String getUserId() {
            return UserUtils.getUserId();
        }

        public static String getUserToken() {
            return UserUtils.getUserToken();
        }

        public static String getUserNickname() {
            return UserUtils.getUserNickname();
        }

        public static String getUserAvatar() {
            return UserUtils.getUserAvatar();
        }

        public static String getUserVerifiedName() {
            return UserUtils.getUserVerifiedName();
        }

        /**
         * The callback and the map go into the LoginListener object, so the change can start only
         * once checkLogin has answered.
         */
        public static void modifyUserInfo(Activity activity, Map<String, String> userInfo, PartnerResultCallback<AuthorBean> callback) {
            afterLogin(activity, new ModifyUserInfoAfterLogin(callback, userInfo));
        }

        public static void modifyUserAvatar(Activity activity, File avatar, PartnerResultCallback<AuthorBean> callback) {
            afterLogin(activity, new ModifyUserAvatarAfterLogin(callback, avatar));
        }

        /**
         * Needs no signed-in user: only init is checked, and when it fails the callback hears
         * NOT_INIT and no request is sent.
         */
        public static void getUserInfo(String uid, PartnerResultCallback<AuthorBean> callback) {
            if (checkInit(callback)) {
                UserHttpManager.getInstance().getUser(uid, new UserInfoListener(callback));
            }
        }
    }

    public static final class Favorite {
        /** Tells the SDK's screens (UserBean of the given state on the event bus) that a call failed. */
        public static void handleFavoriteError(int state, int errno, String msg) {
            // Posted on the event bus rather than returned, so only the event bus's subscribers
            // learn of the failure.
            UserBean bean = new UserBean(state);
            bean.errno = errno;
            bean.errmsg = msg;
            EventBusManager.post(bean);
        }

        /**
         * These calls take no callback, so the caller gets no result from them directly.
         */
        public static void addFavorite(Activity activity, String relateId) {
            afterLogin(activity, new AddFavoriteAfterLogin(relateId));
        }

        public static void followUser(Activity activity, String uid) {
            afterLogin(activity, new FollowUserAfterLogin(uid));
        }

        public static void followCancel(Activity activity, String uid) {
            afterLogin(activity, new CancelFollowAfterLogin(uid));
        }

        public static void reportUser(Activity activity, String uid, String reason) {
            afterLogin(activity, new ReportUserAfterLogin(uid, reason));
        }

        public static void reportFeed(Activity activity, String relateId, String reason) {
            afterLogin(activity, new ReportFeedAfterLogin(relateId, reason));
        }

        /**
         * The callback goes both to the sign-in wrapper and to the BlacklistListener that the
         * request will use.
         */
        public static void getBlackList(Activity activity, int pageSize, String offset, PartnerResultCallback callback) {
            afterLogin(activity, new GetBlacklistAfterLogin(callback, pageSize, offset, new BlacklistListener(callback)));
        }

        public static void blackUser(Activity activity, String uid) {
            afterLogin(activity, new BlacklistUserAfterLogin(uid));
        }

        public static void blackCancelUser(Activity activity, String uid) {
            afterLogin(activity, new RemoveFromBlacklistAfterLogin(uid));
        }

        /** type 0: the users I follow; otherwise my fans. */
        public static void getFollowList(Activity activity, int type, int pageSize, String offset, PartnerResultCallback callback) {
            afterLogin(activity, new GetFollowListAfterLogin(callback, type, pageSize, offset, new FollowListListener(callback)));
        }

        /**
         * authorNick is not passed to getShareInfo; it travels only inside ShareInfoListener, with
         * the other values.
         */
        public static void getShareInfo(String relateId, String authorId, String authorNick, String title,
                int type, String towhere, PartnerResultCallback callback) {
            if (checkInit(callback)) {
                FeedHttpManager.getInstance().getShareInfo(relateId, authorId, title, type, towhere,
                        new ShareInfoListener(callback, relateId, authorId, authorNick, title));
            }
        }
    }

    public static final class Square {
        public static void getTagFeeds(PartnerResultCallback callback) {
            if (checkInit(callback)) {
                FeedHttpManager.getInstance().getTagFeeds(new TagFeedsListener(callback));
            }
        }

        public static void getLiveList(String channel, int pageSize, String offset, PartnerResultCallback callback) {
            if (checkInit(callback)) {
                FeedHttpManager.getInstance().getLiveList(channel, pageSize, offset, new LiveListListener(callback));
            }
        }

        /** Videos of a user, without the ones that are m3u8 streams. */
        public static void getVideoList(String uid, int pageSize, String offset, PartnerResultCallback callback) {
            if (checkInit(callback)) {
                FeedHttpManager.getInstance().getVideoList(uid, pageSize, offset, new VideoListListener(callback));
            }
        }

        /**
         * Focus feeds depend on the signed-in user, so they go through sign-in, while getFeedInfo
         * below needs only init.
         */
        public static void getFocusFeeds(Activity activity, String offset, PartnerResultCallback callback) {
            afterLogin(activity, new GetFocusFeedsAfterLogin(callback, offset, new FocusFeedsListener(callback)));
        }

        public static void getUserFeeds(Activity activity, String uid, int pageSize, String offset, PartnerResultCallback callback) {
            afterLogin(activity, new GetUserFeedsAfterLogin(callback, uid, pageSize, offset, new UserFeedsListener(callback)));
        }

        public static void getFeedInfo(String relateId, PartnerResultCallback<FocusInfo> callback) {
            if (checkInit(callback)) {
                FeedHttpManager.getInstance().getFeed(relateId, false, new FeedInfoListener(callback));
            }
        }

        public static void deleteFeed(Activity activity, String relateId, PartnerResultCallback callback) {
            afterLogin(activity, new DeleteFeedAfterLogin(callback, relateId, new DeleteFeedListener(callback)));
        }
    }

    public static final class Reply {
        public static void getReplies(String pid, String qid, PartnerResultCallback callback) {
            if (checkInit(callback)) {
                FeedHttpManager.getInstance().getReplies(pid, qid, new RepliesListener(callback));
            }
        }

        public static void sendReply(Activity activity, String pid, String qid, String content, String type, PartnerResultCallback callback) {
            afterLogin(activity, new SendReplyAfterLogin(callback, pid, qid, content, type, new SendReplyListener(callback)));
        }

        public static void deleteReply(Activity activity, String pid, String rid, PartnerResultCallback callback) {
            afterLogin(activity, new DeleteReplyAfterLogin(callback, pid, rid, new DeleteReplyListener(callback)));
        }

        /**
         * Reporting a reply needs only init, while sending or deleting one goes through sign-in.
         */
        public static void reportReply(String pid, String qid, String reason, PartnerResultCallback callback) {
            if (checkInit(callback)) {
                FeedHttpManager.getInstance().reportReply(pid, qid, reason, new ReportReplyListener(callback));
            }
        }
    }

    public static final class LivePlay {
        public static void watchLive(Activity activity, Bundle bundle) {
            watchLive(activity, null, bundle);
        }

        /**
         * With no callback to report to, an uninitialized SDK is shown to the user as a toast on
         * the activity instead.
         */
        public static void watchLive(Activity activity, List<FocusInfo> focusInfos, Bundle bundle) {
            if (!sInitialized) {
                handleError(activity, HjSdkException.NOT_INIT, getErrorMsg(HjSdkException.NOT_INIT));
                return;
            }
            // Plugin 1 is proxied first (the list in Plugin.isPluginValid names 1 as liveplay),
            // and the room opens only from WatchLivePluginCallback.
            PluginProxy.proxy(activity, 1, new WatchLivePluginCallback(activity, focusInfos, bundle));
        }

        /** Opens the live room (bundle type 1) or the replay (type 2) for the feeds given. */
        static void doWatchLive(Activity activity, List focusInfos, Bundle bundle) {
            // The raw list is copied into an ArrayList because putParcelableArrayList takes that
            // type; with null focusInfos the bundle is left as it was passed.
            if (focusInfos != null) {
                bundle.putParcelableArrayList("focusInfoList", new ArrayList<FocusInfo>(focusInfos));
            }
            // A missing key reads as 0 from getInt; a type that matches neither constant falls
            // through both branches, and nothing is shown.
            int type = bundle.getInt("type");
            if (type == FocusInfo.TYPE_LIVE) {
                // Both branches build the same traffic prompt; only the listener that continues
                // afterwards differs.
                new NetWorkWarn(activity, R.string.hj_ui_traffic_opt, R.string.hj_ui_traffic_ok,
                        new LivePlayContinueListener(activity, bundle));
            } else if (type == FocusInfo.TYPE_REPLAY) {
                new NetWorkWarn(activity, R.string.hj_ui_traffic_opt, R.string.hj_ui_traffic_ok,
                        new ReplayContinueListener(activity, bundle));
            }
        }

        public static void watchVideo(Activity activity, String relateId) {
            if (!sInitialized) {
                handleError(activity, HjSdkException.NOT_INIT, getErrorMsg(HjSdkException.NOT_INIT));
                return;
            }
            PluginProxy.proxy(activity, 1, new WatchVideoPluginCallback(activity, relateId));
        }
    }

    public static final class Live {
        public static void startLive(Activity activity, String latitude, String longitude) {
            // The coordinates travel in the request object until sign-in has been answered.
            afterLogin(activity, new StartLiveAfterLogin(activity, latitude, longitude));
        }

        /**
         * Does no init or sign-in check of its own; it shows the traffic prompt and leaves the
         * rest to PrepareLiveContinueListener.
         */
        static void doStartLive(Activity activity, String latitude, String longitude) {
            new NetWorkWarn(activity, R.string.hj_ui_traffic_opt, R.string.hj_ui_traffic_ok,
                    new PrepareLiveContinueListener(activity, latitude, longitude));
        }
    }

    public static final class Payment {
        /** Opens the recharge screen for the signed-in user. */
        public static void gotoPayment(Activity activity) {
            afterLogin(activity, new HJSDKPaymentClosure(activity));
        }
    }

    public static final class Plugin {
        /** 0 live, 1 liveplay, 2 beauty, 3 record. */
        public static boolean isPluginValid(int pluginId) {
            // The id goes to PluginManager unchanged, with no range check here.
            return PluginManager.getInstance().isUsable(pluginId);
        }
    }
}
