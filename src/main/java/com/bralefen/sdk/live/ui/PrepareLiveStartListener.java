/*
 * Once the live parameters load, picks one of four live activities from glasses mode and the
 * hardware-encoder flag, copies the parameters into intent extras, logs the choice, starts the
 * chosen activity and finishes the preparation activity. For example, glasses mode without the
 * hardware encoder gives GlassLiveActivity with mode "glass_soft".
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.data.LiveParams;

class PrepareLiveStartListener implements DataListener {

    final PrepareLiveActivity activity;

    PrepareLiveStartListener(PrepareLiveActivity prepareLiveActivity) {
        activity = prepareLiveActivity;
    }

    @Override
    public void onDataLoaded(LiveParams liveParams) {
        String mode;
        Intent intent = new Intent();
        if (SDKCore.getInstance().isGlassesMode) {
            // configureHwEncoding runs before LiveConfig.useHardwareEncoder is read in either
            // branch.
            activity.configureHwEncoding();
            if (LiveConfig.useHardwareEncoder) {
                mode = "glass_hardware";
                intent.setClass(activity, HDGlassLiveActivity.class);
            } else {
                mode = "glass_soft";
                intent.setClass(activity, GlassLiveActivity.class);
            }
        } else {
            activity.configureHwEncoding();
            if (LiveConfig.useHardwareEncoder) {
                mode = "hardware";
                intent.setClass(activity, HDLiveActivity.class);
            } else {
                mode = "soft";
                intent.setClass(activity, LiveActivity.class);
            }
        }
        intent.putExtra("CONTENTS", liveParams.content);
        intent.putExtra("IS_CAN_RECORD", liveParams.canRecord);
        intent.putExtra("SN", liveParams.sn);
        intent.putExtra("USIGN", liveParams.userSign);
        intent.putExtra("SESSION_ID", liveParams.sessionId);
        intent.putExtra("IS_CAN_LOCATION", liveParams.canLocation);
        intent.putExtra("LOC", liveParams.location);
        intent.putExtra("TID", liveParams.topicId);
        intent.putExtra("IS_FRONT_CAMERA", liveParams.frontCamera);
        intent.putExtra("SECRET", liveParams.secretLive);
        // secretLive must be non-null here, since its type is read for the log before the activity
        // starts.
        LogUtils.f("live", "start live, mode=" + mode + ", content=" + liveParams.content +
                ", sn=" + liveParams.sn + ", secret=" + liveParams.secretLive.type);
        activity.startActivity(intent);
        // Finishing removes the preparation screen from the back stack, so going back does not
        // return to it.
        activity.finish();
    }
}
