/*
 * A message between SDK and partner code: what selects the meaning and msg carries an untyped
 * payload the receiver must cast.
 */
package com.bralefen.sdk.hjbase.partner;

public class PartnerMessage {
	public static final int MSG_SET_LABEL_TEXT = 1001;

	public static final int MSG_CLOSE_CURRENT_ACTIVITY = 1002;

	public static final int MSG_SDK_ON_CHAT_RECEIVED = 2001;
	public static final String CHAT_KEY_TYPE = "chat_type";
	public static final String CHAT_KEY_SENDER_UID = "chat_sender_id";
	public static final String CHAT_KEY_SENDER_NAME = "chat_sender_name";
	public static final String CHAT_KEY_CONTENT = "chat_content";

	public static final int MSG_SDK_ON_SWITCH_FULLSCREEN = 2002;

	// 清屏
	public static final int MSG_SDK_ON_CLEAR_SCREEN = 2003;

	// 播放正常结束
	public static final int MSG_SDK_ON_PLAY_FINISH = 2004;
	
	/**
	 * Compared against the MSG_* constants; nothing here ties a code to the type of its payload.
	 */
	public int what;
	public Object msg;
	
	public PartnerMessage(int what, Object msg) {
		this.what = what;
		this.msg = msg;
	}
}
