// Stand-in for the unserved Sina Weibo SDK (share/sign-in): receivers of share outcomes.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
