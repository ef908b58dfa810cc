/*
 * Connects SecretLiveFragment back to the activity. On startLive it starts the stream with the
 * bundle it was built with and removes the secret fragment. On failure it shows the server's error
 * name, or a default message when that is empty, and closes the activity.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.liveinteract.secretlive.SecretLiveFragment;
import com.bralefen.sdk.liveplay.R;

class LiveStartCallback implements SecretLiveFragment.SecretLiveCallback {

    final LivePlayActivity activity;
    final Bundle bundle;
    final SecretLiveFragment fragment;

    LiveStartCallback(LivePlayActivity activity, Bundle bundle, SecretLiveFragment fragment) {
        this.activity = activity;
        this.bundle = bundle;
        this.fragment = fragment;
    }

    @Override
    public void startLive() {
        activity.startLive(bundle);
        // The removal is committed after startLive has already queued its own fragment transaction
        // for the play container.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Override
    public void onGetInfoFailure(HttpError error, int errno, String errname) {
        errname = TextUtils.isEmpty(errname) ? activity.getString(R.string.hj_ui_liveplay_liveplay_failed) :
                errname;
        ToastUtils.showShort(AppConfig.getAppContext(), errname);
        activity.finish();
    }
}
