// Stand-in for the unserved Sina Weibo SDK (share/sign-in): makes the share API; with no Weibo client or server here, a share ends in onWeiboException.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, final WeiboAuthListener listener) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(new WeiboException("Weibo client not installed (app key " + appKey + ")"));
                        }
                    });
                }
                return false;
            }
        };
    }
}
