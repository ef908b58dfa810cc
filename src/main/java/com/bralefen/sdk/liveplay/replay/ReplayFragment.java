/*
 * Binds replay playback to the ReplayManager singleton. Starting registers this fragment as a
 * listener and plays the fragment's args on the given view. Stopping halts playback and returns
 * the result of removing the listener.
 */
package com.bralefen.sdk.liveplay.replay;

import com.bralefen.sdk.liveplay.player.ReplayManager;
import com.bralefen.sdk.liveplay.ui.base.PlayBaseFragment;
import com.qihoo.livecloud.view.LiveCloudPlayView;

public class ReplayFragment extends PlayBaseFragment {

    @Override
    public void startPlayback(LiveCloudPlayView view) {
        ReplayManager.getInstance().addListener(this);
        ReplayManager.getInstance().startPlay(getActivity(), this.args, view);
    }

    @Override
    public boolean stopPlayback() {
        ReplayManager.getInstance().stop();
        return ReplayManager.getInstance().removeListener(this);
    }
}
