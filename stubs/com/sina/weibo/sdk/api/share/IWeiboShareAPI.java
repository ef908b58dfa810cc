// Stand-in for the unserved Sina Weibo SDK (share/sign-in): the share entry point.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                        String token, WeiboAuthListener listener);
}
