// Stand-in for the unserved Sina Weibo SDK (share/sign-in): the error handed to its listeners.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
