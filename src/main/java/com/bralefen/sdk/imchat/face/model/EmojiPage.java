package com.bralefen.sdk.imchat.face.model;

/**
 * 一类表情（一个标签页）在表情面板 ViewPager 中的位置：从 startPage 到 endPage 共 pageCount 页
 */
public class EmojiPage {

    /** 标签图标 */
    public int iconRes;

    /** 表情类型，也是它在标签栏中的序号 */
    public int type;

    public int giftType;

    public int pageCount;

    public int startPage;

    public int endPage;
}
