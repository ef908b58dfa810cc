// Stand-in for the unserved Sina Weibo SDK (share/sign-in): a share made of text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
