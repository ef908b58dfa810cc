/*
 * Holds one public boolean that marks a gift flag as enabled, with no behavior.
 */
package com.bralefen.sdk.liveinteract.gift.bean;

/**
 * 礼物标识JavaBean
 */
public class GiftFlag {
    public boolean enabled;
}
