package com.bralefen.sdk.liveinteract.secretlive;

import android.app.Activity;

import com.bralefen.sdk.hjbase.network.HttpError;

// SecretLiveFragment's answer to the gate: granted → the host starts playing; the room gone or closed to
// this viewer → the screen closes. Check errors are shown by the view itself.
class SecretLiveCallbackAdapter implements SecretLiveView.PrivacyLiveCallBack {
    final SecretLiveFragment fragment;

    SecretLiveCallbackAdapter(SecretLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginSuccess(String sn, String m3u8, String channel, String usign) {
        fragment.notifyStartLive();
    }

    @Override
    public void onError(HttpError error, int errno, String msg) {
    }

    @Override
    public void onReturn() {
        finish();
    }

    @Override
    public void onClose() {
        finish();
    }

    private void finish() {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
