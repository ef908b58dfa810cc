/*
 * Callback for the private-content check shown by ReplayActivity. On success it starts the replay
 * with the saved arguments and removes the check fragment. On failure it shows a toast and closes
 * the activity.
 */
package com.bralefen.sdk.liveplay.replay;

import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.liveinteract.secretlive.SecretLiveFragment;
import com.bralefen.sdk.liveplay.R;

class SecretLiveListener implements SecretLiveFragment.SecretLiveCallback {
    final ReplayActivity activity;
    final SecretLiveFragment fragment;
    final Bundle bundle;

    SecretLiveListener(ReplayActivity replayActivity, Bundle bundle,
                        SecretLiveFragment fragment) {
        this.activity = replayActivity;
        this.bundle = bundle;
        this.fragment = fragment;
    }

    @Override
    public void startLive() {
        // The replay fragments are committed before the check fragment is removed.
        activity.startReplay(bundle);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Override
    public void onGetInfoFailure(HttpError e, int errno, String errmsg) {
        String msg;
        // The server's message is preferred; a null or empty one falls back to the generic replay
        // failure string.
        if (!TextUtils.isEmpty(errmsg)) {
            msg = errmsg;
        } else {
            msg = activity.getString(R.string.hj_ui_liveplay_replay_failed);
        }
        // The application context is used because the activity finishes right after the toast is
        // shown.
        ToastUtils.showShort(AppConfig.getAppContext(), msg);
        activity.finish();
    }
}
