package com.bralefen.sdk.base.utils;

import com.bralefen.sdk.hjbase.utils.GlobalFunctions;

/**
 * 状态栏高度(px)
 */
public class a {

    public static int a() {
        return GlobalFunctions.getStatusBarHeight(AppConfig.getAppContext());
    }
}
