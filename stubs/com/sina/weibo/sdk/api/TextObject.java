// Stand-in for the unserved Sina Weibo SDK (share/sign-in): the text part of a share.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
