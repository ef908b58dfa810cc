/*
 * Wraps a UIPlayer so callers can play a recording and push raw YUV frames and AAC buffers into
 * it. init stores the size, creates the player and attaches a PlayerCallback that forwards the
 * player's events to the registered RecordPlayListener. startPlayback then creates the underlying
 * player with that size, sets the data source and starts async preparation. Transport and query
 * methods delegate to the player. release drops the player, so init must run again before any
 * further playback.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.alvotec.UIPlayer;
import com.bralefen.sdk.base.utils.LogUtils;
import com.interf.EventListener;
import com.interf.PlayerListener;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * 录播放器代理类
 */
public class RecordPlayer {

    /**
     * Log tag shared by this class and its inner callback.
     */
    private static final String TAG = "a";
    private static final boolean DEBUG = false;
    /**
     * Null until init and again after release; writeFrame, writeBuffer, startPlayback and
     * setSurface dereference it without a check, so they require a prior init.
     */
    private UIPlayer player = null;
    private PlayerCallback playerCallback = null;
    /**
     * Set only by init and handed to createPlayer in startPlayback; onVideoSizeChanged does not
     * update these fields, so getWidth and getHeight return the requested size, not the decoded
     * one.
     */
    private int height = 0;
    private int width = 0;
    private RecordPlayListener recordListener = null;

    public RecordPlayer() {
    }

    /**
     * get the player width
     *
     * @return the width of the player
     */
    public int getWidth() {
        return width;
    }

    /**
     * get the player height
     *
     * @return the height of the player
     */
    public int getHeight() {
        return height;
    }

    /**
     * set the recordlistener
     *
     * @param listener the record listener
     */
    public void setRecordListener(RecordPlayListener listener) {
        this.recordListener = listener;
    }

    /**
     * 暂停
     *
     * @return result
     */
    public int pause() {
        // Calls reset on the player rather than its pause; suspend is the method that calls the
        // player's pause. Always returns 0, even when there is no player.
        if (player != null) {
            player.reset();
        }
        return 0;
    }

    /**
     * 释放资源
     *
     * @return result
     */
    public int release() {
        if (player != null) {
            // The player field is nulled afterwards, so the null-guarded methods become no-ops and
            // position and duration read as 0.
            player.release();
            player = null;
        }
        player = null;
        playerCallback = null;
        return 0;
    }

    /**
     * 初始化播放器和播放大小
     *
     * @param width  播放宽度
     * @param height 播放高度
     * @return result
     */
    public int init(int width, int height) {
        // Stored before the player exists so that startPlayback can pass them to createPlayer
        // later.
        this.width = width;
        this.height = height;
        int nRet = -1;
        player = new UIPlayer();
        if (player != null) {
            // The callback keeps weak references to this wrapper and to the player; it reads
            // recordListener through the enclosing instance, so setRecordListener can be called
            // before or after init.
            playerCallback = new PlayerCallback(this, player);
            if (playerCallback != null) {
                player.setListener(playerCallback);
                nRet = 0;
            }
        }
        return nRet;
    }

    /**
     * write the video stream to encoder
     *
     * @param data      yMessage
     * @param length    yLen
     * @param rotateDeg rotateDeg
     * @param format    format
     * @param pts       pts
     * @return result
     */
    public int writeFrame(byte[] data, int length, int rotateDeg, int format, long pts) {
        // Arguments go straight to captureYuv and its result code is returned unchanged.
        return player.captureYuv(data, length, rotateDeg, format, pts);
    }

    /**
     * write the audio buffer to encoder
     *
     * @param buf    content
     * @param len    size
     * @param num    position
     * @param den    mDuration
     * @param format audio format
     * @return result
     */
    public int writeBuffer(ByteBuffer buf, int len, int num, long den, int format) {
        // Arguments go straight to captureAac and its result code is returned unchanged.
        return player.captureAac(buf, len, num, den, format);
    }

    /**
     * start the playing
     */
    public void startPlayback(RecordInfo info) {
        // A non-zero result is logged and playback stops here, so no data source is set and no
        // prepare callback follows.
        int nRet = player.createPlayer(eventListener, width, height);
        if (nRet != 0) {
            LogUtils.e(TAG, "player create i_err: " + nRet);
            return;
        }
        player.setDataSourceEx(info.getDataSource(), info.getConfig(), info.getStartPosition());
        // Preparation finishes asynchronously; the listener learns of it through
        // PlayerCallback.onPrepared, and playback state later arrives through onInfo.
        player.prepareAsync();
    }


    /**
     * set the play surface
     *
     * @param visibility_flag the visibility falg
     * @param nativeWindow    window
     * @param seek_to_frame   seek to frame
     * @param is_cnt_idr_pkt  if is continue idr
     * @param scale_right     the right of the scale
     */
    public void setSurface(final int visibility_flag, final Surface nativeWindow,
                           final int seek_to_frame, final int is_cnt_idr_pkt, final int scale_right) {
        // All five values are forwarded to setDisplaySurface unchanged.
        player.setDisplaySurface(visibility_flag, nativeWindow,
                seek_to_frame, is_cnt_idr_pkt, scale_right);
    }

    /**
     * resume player
     */
    public void resume() {
        if (player != null) {
            // Resuming calls the player's start.
            player.start();
        }
    }

    /**
     * Suspend player
     */
    public void suspend() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * set seek play position
     *
     * @param msec mSec
     */
    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    /**
     * Get current play position
     *
     * @return the current position
     */
    public int getCurrentPosition() {
        if (player != null) {
            // Returns 0 when there is no player, e.g. before init or after release.
            return player.getPosition();
        }
        return 0;
    }

    /**
     * Get mDuration
     *
     * @return mDuration
     */
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Built by a field initializer, so it exists from construction and is the listener passed to
     * createPlayer in startPlayback.
     */
    EventListener eventListener = new PlayerEventLogger(this);

    /**
     * Translates the player's callbacks into RecordPlayListener calls, passing the wrapper from
     * recorderRef. Each forward is skipped when no listener is set.
     */
    private class PlayerCallback implements PlayerListener {

        WeakReference<UIPlayer> playerRef = null;
        WeakReference<RecordPlayer> recorderRef = null;

        public PlayerCallback(RecordPlayer player,UIPlayer iplayer) {
            recorderRef = new WeakReference<>(player);
            playerRef = new WeakReference<>(iplayer);
        }

        @Override
        public void onPrepared() {

            // The video size reported to the listener is read from the player at prepare time, not
            // taken from the width and height given to init.
            UIPlayer iPlayer = playerRef.get();
            if (recordListener != null) {
                recordListener.onPrepared(recorderRef.get(), iPlayer.getVideoWidth(), iPlayer.getVideoHeight());
            }
        }

        @Override
        public void onCompletion() {

            if (recordListener != null) {
                recordListener.onCompletion(recorderRef.get());
            }
        }

        @Override
        public boolean onInfo(int playState, int progress) {
            // Only states 19, 20 and 3 reach the listener, as onPlayStart and onFreeCapture with
            // the progress value and as onPlaySuccess without it. Any other state is ignored.
            switch (playState) {
                case 19: {
                    LogUtils.d(TAG, "begin play============== " + progress);
                    if (recordListener != null) {
                        recordListener.onPlayStart(recorderRef.get(), progress);
                    }
                }
                break;
                case 20: {
                    LogUtils.d(TAG, "NTFY_FREE_CAPTURE");

                    if (recordListener != null) {
                        recordListener.onFreeCapture(recorderRef.get(), progress);
                    }
                }
                break;
                case 3: {
                    LogUtils.d(TAG, "NTFY_PLAY_SUCCESS");
                    if (recordListener != null) {
                        recordListener.onPlaySuccess(recorderRef.get());
                    }
                }
                break;
                default:
                    break;
            }

            // Returns true for every state, handled or not.
            return true;
        }

        @Override
        public boolean onError(int reason, int extra) {

            if (recordListener != null) {
                recordListener.onError(recorderRef.get(), reason, extra);
            }
            // Returns true whether or not a listener received the error.
            return true;
        }

        @Override
        public void onSeekComplete() {

            if (recordListener != null) {
                recordListener.onSeekComplete();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder) {
        }

        @Override
        public void onPositionUpdate(int msec) {
        }

        @Override
        public void onPhaseUpdate(int feed_tick, int v_preload_len,
                                  int v_phase_entry, int v_phase_pos) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

            UIPlayer iPlayer = playerRef.get();
            // The new size is logged and forwarded, but the wrapper's width and height fields stay
            // as init set them.
            LogUtils.d(TAG, "onCtrlVideoSizeChanged width " + width + " height " + height);
            if (recordListener != null) {
                recordListener.onVideoSizeChanged(recorderRef.get(), width, height);
            }
        }

        @Override
        public boolean shouldContinue() {

            // With no listener set, the player is told to continue.
            if (recordListener != null) {
                return recordListener.shouldContinue();
            } else {
                return true;
            }
        }

        @Override
        public void onStatistics(int fps, int videoDecoderType, long videoRenderer, long audioDecoderType) {
        }

    }

}
