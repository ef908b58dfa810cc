/*
 * One emoji cell; code, resId, minLevel and itemType decide how FaceAdapter draws it and how the
 * click listeners react.
 */
package com.bralefen.sdk.imchat.face.model;

public class EmojiItem {

    public int resId;
    public String url;
    public int categoryType;
    public int pageSize;
    public int size;
    public String text;
    public String code;
    public int minLevel;
    // 类型 0:普通表情 1:gif表情
    public int itemType = 0;
}
