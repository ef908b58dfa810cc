/*
 * Ties the base play fragment to the shared LivePlayManager. Starting playback registers this
 * fragment as a listener and plays its args into the given view. Stopping halts the player and
 * unregisters the fragment, and stopPlayback always reports true.
 */
package com.bralefen.sdk.liveplay.liveplay;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.liveplay.player.LivePlayManager;
import com.bralefen.sdk.liveplay.ui.base.PlayBaseFragment;
import com.qihoo.livecloud.view.LiveCloudPlayView;

public class LivePlayFragment extends PlayBaseFragment {
    @Override
    public void startPlayback(LiveCloudPlayView view) {
        LogUtils.d("liveplay", "LivePlayFragment startPlay this=" + this + ", param=" +
                args);
        LivePlayManager.getInstance().addListener(this);
        LivePlayManager.getInstance().startPlay(getActivity(), args, view);
    }

    @Override
    public boolean stopPlayback() {
        LogUtils.d("liveplay", "LivePlayFragment stopPlay this=" + this);
        LivePlayManager.getInstance().stop();
        LivePlayManager.getInstance().removeListener(this);
        return true;
    }
}
