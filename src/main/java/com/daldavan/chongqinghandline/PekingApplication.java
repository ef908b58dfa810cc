package com.daldavan.chongqinghandline;

import android.app.Application;
import android.content.Context;

import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.shell.HJSDK;
import com.daldavan.chongqinghandline.receiver.NotificationClickEventReceiver;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ContactNotifyEvent;

/**
 * The app's process-wide state: the application context, the image loader, the share and sign-in
 * clients, the push client, the live SDK with the app as its sign-in and payment partner, and the IM client with its notification receiver and friend-request list.
 */
public class PekingApplication extends Application {

    // The same placeholders the WeChat callback uses: the real keys are not part of the code.
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = "all";
    // The live SDK's partner credentials: not part of the code either.
    public static final String PARTNER_APP_ID = "YOUR_PARTNER_APP_ID";
    public static final String PARTNER_APP_SECRET = "YOUR_PARTNER_APP_SECRET";
    public static final String PARTNER_SOURCE = "YOUR_PARTNER_SOURCE";

    private static PekingApplication instance;
    private static IWXAPI iwxapi;
    private static AuthInfo weibo;
    private static IWeiboShareAPI weiboShare;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
        weibo = new AuthInfo(this, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE);
        weiboShare = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
        JPushInterface.init(this);
        HJSDK.init(this, PARTNER_APP_ID, PARTNER_APP_SECRET, PARTNER_SOURCE);
        SDKCore.getInstance().mPartnerLoginCallback = new LivePartnerLogin(this);
        SDKCore.getInstance().mPartnerPaymentCallback = new LivePartnerPayment();
        JMessageClient.init(this);
        JMessageClient.registerEventReceiver(this);
        new NotificationClickEventReceiver(this);
    }

    /**
     * A friend request for the signed-in account: its sender joins the account's new-friend list
     * (PrefController.USER_IM_FRIEND, which ContactsActivity lists) and the unread count grows.
     */
    public void onEvent(ContactNotifyEvent event) {
        if (event.getType() != ContactNotifyEvent.Type.invite_received || PrefController.getAccount() == null) {
            return;
        }
        String userId = PrefController.getAccount().getBody().userId;
        List<String> users = GsonUtil.GsonToList(PrefController.loadParam(PrefController.USER_IM_FRIEND, userId), String.class);
        users = users == null ? new ArrayList<String>() : users;
        if (!users.contains(event.getFromUsername())) {
            users.add(event.getFromUsername());
            PrefController.storageParam(PrefController.USER_IM_FRIEND, userId, GsonUtil.GsonString(users));
        }
        String unread = userId + PrefController.UNREAD_NEW_FRIEND_EVENT_NUMBER;
        PrefController.storageParam("config", unread, PrefController.loadIntParam("config", unread) + 1);
    }

    public static Context getPekingAppContext() {
        return instance;
    }

    public static IWXAPI getIWXAPI() {
        return iwxapi;
    }

    public static AuthInfo getWeibo() {
        return weibo;
    }

    public static IWeiboShareAPI getWeiboShare() {
        return weiboShare;
    }
}
