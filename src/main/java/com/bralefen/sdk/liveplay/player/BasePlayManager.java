/*
 * Shared playback control around a LiveCloudPlayer. startPlay runs only while no player exists: it
 * parses the Bundle through the onParseParameter hook, keeps the view and activity, builds a
 * SizeChangeHelper whose RotateAdapter rotates the view, then calls the doStartPlay hook, which
 * subclasses fill in to create the player. PlayCallback handles player events and reads the
 * player, seek position, dispatcher and size helper back from this object. Control calls return
 * false while player is null, and stop tears down the view and player so a later startPlay can
 * begin again.
 */
package com.bralefen.sdk.liveplay.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.liveinteract.ui.SizeChangeHelper;
import com.qihoo.livecloud.LiveCloudPlayer;
import com.qihoo.livecloud.OnLiveCloudCallback;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.view.LiveCloudPlayView;

import java.util.concurrent.atomic.AtomicBoolean;

public class BasePlayManager implements PlayController {
    LiveCloudPlayView view;
    final ListenerDispatcher dispatcher = new ListenerDispatcher();
    final OnLiveCloudCallback playCallback = new PlayCallback(this);
    LiveCloudConfig config = null;
    String liveId;
    LiveCloudPlayer player;
    /**
     * Position handed to player.start by start(), and again by PlayCallback.onPrepared once the
     * asynchronous prepare finishes; it stays 0 unless start is called with another value.
     */
    int seekPosition = 0;
    Activity activity;
    SizeChangeHelper sizeHelper;
    /**
     * Set while a SnapshotTask runs and cleared by that task when it finishes.
     */
    AtomicBoolean snapshotting = new AtomicBoolean(false);
    protected long startTime;
    private boolean needRotate = false;

    public BasePlayManager() {

    }

    public boolean addListener(PlayerListener listener) {
        return this.dispatcher.addListener(listener);
    }

    public boolean removeListener(PlayerListener listener) {
        return this.dispatcher.removeListener(listener);
    }

    public boolean startPlay(Activity activity, Bundle arguments, LiveCloudPlayView view) {
        LogUtils.d("liveplay", "LiveBaseManager startPlay param=" + arguments);
        // A second startPlay while a player exists returns false without touching parameters, view
        // or activity; a null Bundle also returns false.
        if(this.player == null && arguments != null) {
            this.onParseParameter(arguments);
            this.view = view;
            this.activity = activity;
            this.sizeHelper = new SizeChangeHelper(this.view, this.activity, new RotateAdapter(this));
            this.doStartPlay();
            return true;
        } else {
            return false;
        }
    }

    protected void onParseParameter(Bundle arguments) {
    }

    /**
     * Reached on the UI thread through RenderRunnable at the first rendered frame, so listeners
     * hear onPrepared only once a frame exists, not when the player reports prepared.
     */
    void renderStart() {
        if(this.view != null) {
            this.view.startRender();
        }

        this.dispatcher.notifyPrepared();
        if(this.config != null) {
            Stats.userForeground(this.config.getSid());
        }

    }

    protected void doStartPlay() {
    }

    protected void startPlayImpl() {
    }

    public boolean resume() {
        // Always restarts from position 0, which also overwrites seekPosition with 0.
        return this.start(0);
    }

    public boolean pause() {
        if(this.player == null) {
            return false;
        } else {
            this.player.pause();
            return true;
        }
    }

    public boolean seekTo(int position) {
        if(this.player == null) {
            return false;
        } else {
            this.player.seekTo(position);
            return true;
        }
    }
    @Override
    public boolean start(int position) {
        if (player != null) {
            seekPosition = position;
            player.start(seekPosition);
            return true;
        }
        return false;
    }

    public boolean stop() {
        LogUtils.d("liveplay", "LiveBaseManager stopPlay");
        if (player == null) {
            return false;
        } else {
            // Teardown order: report the stop to Stats, stop rendering and drop the view, then
            // stop the player and clear its callback before dropping the reference so startPlay
            // can run again.
            if (config != null) {
                Stats.userStop(config.getSid());
            }

            if (view != null) {
                view.stopRender();
                view = null;
            }
            player.stop(0);
            player.setOnLiveCloudCallback(null);
            player = null;
            return true;
        }
    }

    public void setNeedRotate(boolean needRotate) {
        // Before startPlay creates sizeHelper this does nothing, so isNeedRotate keeps its old
        // value; otherwise listeners receive needRotate through onLoadingChange.
        if (sizeHelper != null) {
            sizeHelper.setNeedRotate(needRotate);
            this.dispatcher.notifyLoadingChange(needRotate);
            this.needRotate = needRotate;
        }
    }

    public boolean isNeedRotate() {
        return needRotate;
    }

    public void reset() {
    }

    public void takeSnapshot(SnapshotCallback callback, int type) {
        // A request made while another snapshot runs is dropped, and its callback is never called.
        if (!snapshotting.get()) {
            snapshotting.set(true);
            new SnapshotTask(this, callback, type).execute(new Void[0]);
        }
    }

    public interface SnapshotCallback {
        void onSnapshot(Bitmap bitmap, int type);
    }


}
