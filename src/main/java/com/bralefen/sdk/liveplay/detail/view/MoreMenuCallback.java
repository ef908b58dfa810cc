/*
 * Login callback that, once login succeeds and the host activity is still alive, opens the top
 * bar's report menu when isOwner returns true and its more menu otherwise.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Activity;
import android.view.View;

import com.bralefen.sdk.liveplay.login.LoginHelper;

class MoreMenuCallback implements LoginHelper.LoginCallback {

    final DetailTopBar topBar;

    final View anchorView;

    MoreMenuCallback(DetailTopBar topbar, View anchorView) {
        this.topBar = topbar;
        this.anchorView = anchorView;
    }

    @Override
    public void onLoginSuccess() {
        // The cast assumes the top bar's context is an Activity.
        if (topBar.getContext() == null || ((Activity) topBar.getContext()).isFinishing()) {
            return;
        }
        if (topBar.isOwner(topBar.focusInfo)) {
            topBar.showReportMenu(anchorView, topBar.focusInfo);
        } else {
            topBar.showMoreMenu(anchorView, topBar.focusInfo);
        }
    }
}
