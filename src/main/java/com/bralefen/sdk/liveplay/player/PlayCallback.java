/*
 * Base player event handler for BasePlayManager. It starts playback once prepared and forwards
 * progress, completion and size changes to listeners through the dispatcher. On the first-frame
 * info it posts RenderRunnable so rendering starts and listeners hear onPrepared. Buffering,
 * render, error, user-data and capture events are only logged or ignored.
 */
package com.bralefen.sdk.liveplay.player;

import com.bralefen.sdk.base.thread.ThreadUtils;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.qihoo.livecloud.LiveCloudPlayer;
import com.qihoo.livecloud.OnLiveCloudCallback;

import java.nio.ByteBuffer;

class PlayCallback implements OnLiveCloudCallback {
    final BasePlayManager manager;

    PlayCallback(BasePlayManager manager) {
        this.manager = manager;
    }
    @Override
    public void onPrepared() {
        LogUtils.f("liveplay", "LivePlayManager onPrepared");
        // After stop the player is null, so a late prepared event is ignored.
        if (manager.player != null) {
            // Starts at the manager's seekPosition, which is 0 unless start was called with
            // another value.
            manager.player.start(manager.seekPosition);
        }
    }

    @Override
    public void onBufferingUpdate(int percent, int kbs) {

    }

    @Override
    public void onProgressChange(int position, int duration) {
        manager.dispatcher.notifyProgressChange(position, duration);
    }

    @Override
    public void onSeekComplete() {
        LogUtils.f("liveplay", "LivePlayManager onSeekComplete");
    }

    @Override
    public void onCompletion() {
        LogUtils.f("liveplay", "LivePlayManager onCompletion");
        manager.dispatcher.notifyCompletion();
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        // Listeners get the raw size through the dispatcher, while the view resize and rotation
        // check run separately in SizeChangedRunnable.
        manager.dispatcher.notifySizeChanged(width, height);
        ThreadHelper.runOnUiThread(new SizeChangedRunnable(this, width, height));
    }

    @Override
    public void onInfo(int what, long extra) {
        LogUtils.d("liveplay", "LivePlayManager onInfo what=" + what + ", extra=" + extra);
        // 104: first frame rendered
        if (what != LiveCloudPlayer.INFO_FIRST_FRAME) {
            return;
        }
        ThreadUtils.runOnUiThread(new RenderRunnable(this));
    }

    @Override
    public void onError(int what, long extra) {
        LogUtils.f("liveplay", "LivePlayManager onError what=" + what + ", extra=" + extra);
    }

    @Override
    public void onDvRenderCb(int width, long pos, long now) {

    }

    @Override
    public void onUserDefineData(byte[] buffer) {

    }

    @Override
    public void onCapMsg(int what, int width, int height, int size, ByteBuffer buffer, long pts) {

    }
}
