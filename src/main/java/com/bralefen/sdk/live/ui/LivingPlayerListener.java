/*
 * Handles player events for LivingFragment, overriding only these events of NoOpPreviewListener. A
 * camera error shows a toast and finishes the activity, and the first surface starts the live.
 * When the live ends, a FocusInfo summary is built, a timing event is logged and the summary goes
 * to livingCallback.onFinish. Start details and duration ticks are forwarded to livingCallback and
 * interactFragment.
 */
package com.bralefen.sdk.live.ui;

import android.graphics.SurfaceTexture;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.prepare.NoOpPreviewListener;
import com.bralefen.sdk.liveinteract.secretlive.bean.SecretLiveBean;

class LivingPlayerListener extends NoOpPreviewListener {

    final LivingFragment fragment;

    LivingPlayerListener(LivingFragment livingFragment) {
        fragment = livingFragment;
    }

    @Override
    public void onCameraError() {
        ToastUtils.showShort(fragment.getActivity(), R.string.hj_ui_live_error_camera_not_support);
        fragment.getActivity().finish();
    }

    @Override
    public void onSurfaceAvailable(boolean isFirst, SurfaceTexture surfaceTexture, int width, int height) {
        // Later surfaces do not restart the live.
        if (isFirst) {
            fragment.livePlayer.startLive();
        }
    }

    @Override
    public void onLiveEnded() {
        // Stops here once the fragment is detached, since getActivity would then return null.
        if (!fragment.isAdded()) {
            return;
        }
        LiveInfo liveInfo = fragment.livePlayer.getLiveData();
        final FocusInfo focusInfo = new FocusInfo();
        focusInfo.feed = new FeedInfo();
        focusInfo.feed.duration = liveInfo.duration;
        focusInfo.feed.relateid = liveInfo.liveId;
        focusInfo.author = AuthorBean.createFromUser();
        // A value that does not parse, such as "12.5", leaves balance as AuthorBean.createFromUser
        // set it.
        try {
            focusInfo.author.balance = Long.valueOf(liveInfo.income);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        SecretLiveBean secretLiveBean = fragment.livePlayer.getSecretLive();
        // Type 0 is reported when the player has no secret-live info.
        int type = secretLiveBean != null ? secretLiveBean.type : 0;
        EventAgentWrapper.Live.onLiveLiveTimeEvent(fragment.getActivity(), focusInfo.author.uid,
                focusInfo.feed.relateid, LiveConfig.useHardwareEncoder, type, focusInfo.feed.duration);
        if (fragment.livingCallback != null) {
            fragment.livingCallback.onFinish(focusInfo);
        }
    }

    @Override
    public void onLiveStarted(String liveId, String sn, String content) {
        if (fragment.isAdded()) {
            if (fragment.livingCallback != null) {
                fragment.livingCallback.onCallbackInfo(liveId, sn, content);
            }
        }
    }

    @Override
    public void onDurationChanged(int duration) {
        if (fragment.interactFragment != null) {
            fragment.interactFragment.onLiveDurationChanged(duration);
        }
    }
}
