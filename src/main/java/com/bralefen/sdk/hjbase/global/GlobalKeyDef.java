/*
 * Defines shared string key names for coordinates and other values, so callers use one spelling;
 * nothing here reads or writes any values itself.
 */
package com.bralefen.sdk.hjbase.global;

public class GlobalKeyDef {

	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_PARAM_CHANNEL = "channel";
	public static final String KEY_PARAM_USIGN = "usign";
	public static final String KEY_PARAM_SN = "sn";
	public static final String KEY_PARAM_BACKGROUND = "background";
	public static final String KEY_PARAM_REPLAY_ID = "replayId";
	public static final String KEY_PARAM_CONTENT = "content";
	public static final String KEY_PARAM_IS_PRIVACY = "is_privacy";
	public static final String KEY_PARAM_PLAY_TYPE = "type";
	public static final String KEY_PARAM_FOCUSINFO_LIST = "focusInfoList";
	/**
	 * The key text differs from the constant name: this one holds "liveId", and
	 * KEY_PARAM_PLAY_TYPE holds "type".
	 */
	public static final String KEY_PARAM_RELATEID = "liveId";
}
