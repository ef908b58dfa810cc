/*
 * Base for the channel object partners receive in the onCreate*Channel callbacks; subclasses
 * implement onPartnerMessage, and the session id given at construction can be read or replaced
 * later.
 */
package com.bralefen.sdk.hjbase.partner;

/**
 * 第三方开发者和SDK的消息交互通道。
 */
public abstract class PartnerMsgChannel {

    private long sessionID;//直播链接创建过程中的session

    public PartnerMsgChannel(long sessionID) {
        this.sessionID = sessionID;
    }

	/**
	 * 子类收到SDK发送过来的消息。
	 * @param msg 消息内容
	 */
	public abstract void onPartnerMessage(PartnerMessage msg);

    public long getSessionID() {
        return sessionID;
    }

    public void setSessionID(long sessionID) {
        this.sessionID = sessionID;
    }
}
