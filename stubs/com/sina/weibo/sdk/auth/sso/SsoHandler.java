// Stand-in for the unserved Sina Weibo SDK (share/sign-in): sign-in; with no Weibo client or server here, authorize ends in onWeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        // The Weibo SDK would open the Weibo app or its web sign-in page here, but this stub calls
        // the listener back at once, before authorize returns.
        listener.onWeiboException(new WeiboException("Weibo client not installed (app key "
                + (authInfo == null ? "" : authInfo.getAppKey()) + ")"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().getString("access_token") != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onWeiboException(new WeiboException("Weibo authorization failed"));
        }
    }
}
