/*
 * Adds nothing of its own: it returns what HttpUtils.getUserAgent gives for the application
 * context held by AppConfig.
 */
package com.bralefen.sdk.hjbase.agent;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.network.HttpUtils;

/**
 * 请求头 User-Agent（HttpUtils.getUserAgent）
 */
public class UserAgentProvider {

    public static String getUserAgent() {
        return HttpUtils.getUserAgent(AppConfig.getAppContext());
    }
}
