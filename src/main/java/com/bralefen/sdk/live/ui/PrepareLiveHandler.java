/*
 * Carries out the prepare fragment's delayed messages on its fields. Message 100 is the fast-live
 * auto-start with retries, and message 101 creates the glasses-mode session late.
 */
package com.bralefen.sdk.live.ui;

import android.os.Handler;
import android.os.Message;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.live.R;

class PrepareLiveHandler extends Handler {
    final PrepareLiveFragment owner;

    PrepareLiveHandler(PrepareLiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // retryCount is post-incremented, so the counts 0, 1 and 2 each retry: a new session,
            // then a check three seconds later. With 3 reached, the fourth failing check shows the
            // error, reports a user stop and finishes the activity.
            case 100:
                if (owner.liveController == null) {
                    owner.getActivity().finish();
                    return;
                }
                if (owner.liveController.isReadyToLive()) {
                    owner.startLive();
                } else {
                    if (owner.retryCount++ < 3) {
                        owner.liveController.createSession();
                        this.sendEmptyMessageDelayed(100, 3000);
                    } else {
                        ToastUtils.showShort(owner.getActivity().getApplicationContext(),
                                owner.getString(AppConfig.DEBUG ? R.string.hj_ui_live_error_sn_empty
                                        : R.string.hj_ui_network_disabled));
                        owner.liveController.reportUserStop();
                        owner.getActivity().finish();
                    }
                }
                break;
            case 101:
                owner.glassesReady = true;
                // The flag is set first so that onActivityCreated does not queue this message
                // again.
                owner.liveController.createSession();
                break;
        }
    }
}
