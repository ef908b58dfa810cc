package com.qihoo.livecloud.tools;

import com.bralefen.sdk.base.utils.Md5Utils;

/**
 * 直播云工具：字符串的 MD5（小写十六进制），交给 SDK 的 Md5Utils
 */
public class MD5 {

    public static String encryptMD5(String text) {
        return Md5Utils.md5(text);
    }
}
