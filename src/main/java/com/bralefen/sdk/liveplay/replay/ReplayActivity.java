/*
 * Hosts replay playback. On create it either starts the replay fragments directly or, for private
 * content, first shows a SecretLiveFragment whose callback starts them later. startReplay places a
 * playback fragment and an interaction fragment in two containers and links the interaction
 * fragment to the shared ReplayManager as its controller and listener. onDestroy undoes those
 * links and resets the manager.
 */
package com.bralefen.sdk.liveplay.replay;

import android.os.Bundle;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.liveinteract.secretlive.SecretLiveFragment;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.player.ReplayManager;
import com.bralefen.sdk.liveplay.ui.base.PlayBaseActivity;

/**
 * replay activity
 */
public class ReplayActivity extends PlayBaseActivity {

    private static final String TAG = "ReplayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_ui_liveplay_activity_liveplay);

        // The intent extras are copied into a new Bundle, and a missing is_privacy flag counts as
        // false.
        Bundle param = new Bundle(getIntent().getExtras());
        boolean isPrivacy = param.getBoolean("is_privacy", false);

        LogUtils.d(TAG, "onCreate:param :", param, "isPrivacy:", isPrivacy);
        if (!isPrivacy) {
            startReplay(param);
        } else {
            SecretLiveFragment slf = new SecretLiveFragment();
            // The SecretLiveFragment receives the same arguments and, through SecretLiveListener,
            // calls startReplay once its check succeeds.
            slf.setLiveType(2);
            slf.setInfo(param);
            slf.setSecretLiveCallback(new SecretLiveListener(this, param, slf));
            getSupportFragmentManager().beginTransaction().replace(R.id.fg_liveplay, slf)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // In rotated full-screen mode, back leaves full screen instead of closing the activity.
        if (ReplayManager.getInstance().isNeedRotate() && mInteractFragment != null && mInteractFragment.isAdded()) {
            mInteractFragment.switchFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called from onCreate and from SecretLiveListener.startLive. Each replace swaps out whatever
     * occupies the container, including a SecretLiveFragment.
     */
    final void startReplay(Bundle param) {
        ReplayFragment replayFragment = new ReplayFragment();
        replayFragment.setPlayArgs(param);
        getSupportFragmentManager().beginTransaction().replace(R.id.fg_liveplay, replayFragment)
                .commit();

        mInteractFragment = new ReplayInteractFragment();
        mInteractFragment.setInfo(param);
        mInteractFragment.addListener(this);
        ((ReplayInteractFragment) mInteractFragment)
                .setPlayController(ReplayManager.getInstance());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fg_liveinteract, mInteractFragment).commit();

        // This registration is paired with removeListener in onDestroy.
        ReplayManager.getInstance().addListener((ReplayInteractFragment) mInteractFragment);
    }

    @Override
    protected void onDestroy() {
        // The controller link is cleared before the listener is removed and the manager is reset,
        // so the fragment no longer drives the singleton.
        if (mInteractFragment != null) {
            ((ReplayInteractFragment) mInteractFragment).setPlayController(null);
        }
        ReplayManager.getInstance().removeListener(((ReplayInteractFragment) mInteractFragment));
        // The ReplayManager singleton is reset here so playback state does not carry over once
        // this activity is gone.
        ReplayManager.getInstance().reset();
        super.onDestroy();
    }

}
