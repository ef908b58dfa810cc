package com.bralefen.sdk.imchat.push.bean;

/**
 * Push消息载体
 */
public class PushPayload {

    /**
     * 推送类型
     */
    public int code;

    /**
     * 推送消息标题
     */
    public String title;

    /**
     * 推送消息内容
     */
    public String body;

    /**
     * 推送URL
     */
    public String url;

    /**
     * 推送附加参数
     */
    public Object extra;

    /**
     * Push未读数量
     */
    public int count;

    /**
     * push转发标记
     */
    public int flags = 0;

    // chat-room pushes (BusinessReceiver): action 1/2/3 connection state, 100 message, 103 joined,
    // 201 room notice, 202 members left, 10001 join failed
    public int action;
    public Object content;
    public String roomId;
    public String sender;
    public int memberCount;
    public int errno;
    public String errmsg;

}
