/*
 * Process-wide holder of the chat-room app id that PushHelper reads when connecting; volatile for
 * cross-thread visibility.
 */
package com.bralefen.sdk.imchat.push;

/**
 * 推送通道的配置：聊天室协议的 appId（由接入方配置，未配置时为 0）
 */
public enum PushConfig {
    INSTANCE;

    private volatile int appId;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
