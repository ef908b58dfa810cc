// Stand-in for the unserved Sina Weibo SDK (share/sign-in): the outcome of a share (errCode 0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
}
