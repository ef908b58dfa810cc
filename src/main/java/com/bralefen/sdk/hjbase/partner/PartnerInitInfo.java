/*
 * Holds the identifiers handed to partner code when the SDK creates a live, play or replay
 * channel.
 */
package com.bralefen.sdk.hjbase.partner;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * 第三方开发者直播通道初始化
 */
public class PartnerInitInfo implements KeepProguard {

	public String UID;// 用户ID
	public String relatedId;
	public String backgroud;
	public String authorUID;

}
