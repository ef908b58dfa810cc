package com.qihoo.livecloud.plugin;

/**
 * 插件包里不被混淆的标记，即 SDK 的 KeepProguard
 */
public interface KeepProguard extends com.bralefen.sdk.hjbase.base.KeepProguard {
}
