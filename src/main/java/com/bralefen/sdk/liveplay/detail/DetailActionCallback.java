package com.bralefen.sdk.liveplay.detail;

import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

/**
 * 视频详情界面上的操作结果回调
 *
 */
public interface DetailActionCallback extends KeepProguard {

    /**
     * 当用户按下分享按钮时的回调
     *
     * @param feedInfo 视频的详情信息
     */
    void onShare(FocusInfo feedInfo);

}
