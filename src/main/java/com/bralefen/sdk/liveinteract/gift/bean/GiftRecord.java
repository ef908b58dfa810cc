/*
 * Groups a gift object with a tag, a message, a count and a timestamp as plain public fields.
 */
package com.bralefen.sdk.liveinteract.gift.bean;

import com.bralefen.sdk.imchat.push.bean.GiftBean;

/**
 * 礼物记录JavaBean
 */
public class GiftRecord {
    /** 礼物对象 */
    public GiftBean gift;
    public String tag;
    public String message;
    public int count;
    public long timestamp;
}
