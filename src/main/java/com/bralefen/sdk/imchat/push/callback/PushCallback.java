/*
 * Declares one listener method taking an action code and a message object.
 */
package com.bralefen.sdk.imchat.push.callback;

public interface PushCallback {
	 void onPush(int action, Object message);
}
