/*
 * When a cover is ready, stores the info's expand field under the "cover_point_url" preference and
 * then passes the whole info to ControlManager.updateInfo.
 */
package com.bralefen.sdk.hjbase.cloudcontrol;

import com.bralefen.sdk.hjbase.cloudcontrol.info.ControlDBInfo;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

/**
 * 获取封面图的回调
 */

class CoverSaveCallback implements CoverDownloader.OnCoverReadyListener {

    final ControlManager manager;

    CoverSaveCallback(ControlManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCoverReady(ControlDBInfo coverInfo) {

        PreferenceManager.setString("cover_point_url", coverInfo.expand);
        manager.updateInfo(coverInfo);
    }
}
