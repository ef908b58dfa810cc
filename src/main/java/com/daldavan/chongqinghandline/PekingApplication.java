package com.daldavan.chongqinghandline;

import android.app.Application;
import android.content.Context;

import com.daldavan.chongqinghandline.receiver.NotificationClickEventReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's process-wide state: the application context, the image loader, the share and sign-in
 * clients, and the IM notification receiver.
 */
public class PekingApplication extends Application {

    // The same placeholders the WeChat callback uses: the real keys are not part of the code.
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WEIBO_SCOPE = "all";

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
        new NotificationClickEventReceiver(this);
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
