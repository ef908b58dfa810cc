package com.qihoo.livecloud.plugin.base.network;

/**
 * 插件下载请求的回调，即 SDK 的 HttpListener
 */
public interface HttpListener<T> extends com.bralefen.sdk.hjbase.network.HttpListener<T> {
}
