/*
 * Public front end that picks a player core through PlayerFactory and forwards each call to it,
 * returning a fallback such as -1 or 0 while there is no core. Calls follow the core's order:
 * open, setDataSource, openUrl, then readiness through waitCaptureSync or onPrepared, before play,
 * pause, seek or display calls take effect. Core events come back through a ListenerForwarder,
 * which records readiness in the prepared flag. Control-listener hooks are called around init,
 * play and pause.
 */
package com.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.PlayerControlListener;
import com.interf.PlayerEventListener;
import com.ralrito.log.Logger2;

import java.nio.ByteBuffer;

public class PlayerController {
    /**
     * Null until open creates a core, and again after release; every forwarding method checks it.
     */
    private PlayerBase     playerCore = null;
    private PlayerControlListener   ctrlListener = null;
    /**
     * Set by the forwarder's onPrepared and cleared by stop, reset and release.
     */
    boolean             prepared = false;
    PlayerEventListener  listener = null;
    private static final String TAG = "PlayerCtrl";
    /**
     * Given to the core in place of the caller's listener, so prepared can be tracked here.
     */
    private PlayerEventListener  coreListener = new ListenerForwarder(this);

    public PlayerController() {
        prepared = false;
        return;
    }

    /**
     * 功能: 打开实例
     *
     * @param: i_ctrl  控制回调接口
     * @param: i_listen 状态信息回调接口
     * @param: i_playtype 视频类型
     * @param: i_decode_mode 解码模式
     *
     * @return 初始化结果, 0 为成功
     */
    public int open(PlayerControlListener i_ctrl, PlayerEventListener i_listen, int i_playtype, int i_decode_mode) {
        int     ret = -1;
        // Cleared first, so a failed open leaves no core and every other call returns its
        // fallback.
        playerCore = null;

        // A null event listener fails with -1 before the core is created and before onInit is
        // called.
        if( i_listen == null ){
            Logger2.error(TAG, "listen null");
            return ret;
        }

        // The core type is chosen by decode mode alone; the play type goes only to init.
        playerCore = PlayerFactory.create(i_decode_mode);
        if( playerCore == null ) {
            Logger2.error(TAG, "get_player_core fail");
            return ret;
        }

        listener = i_listen;
        ctrlListener = i_ctrl;
        ret = playerCore.init(coreListener, i_playtype, i_decode_mode);
        // onInit receives the init result whether or not it is 0.
        if(null != ctrlListener)
            ctrlListener.onInit(ret);

        if( ret != 0 ){
            Logger2.info(TAG, "init i_err " + ret);
        }

        return ret;
    }

    /**
     * The arguments reach the core's open in this order; in EnginePlayer the first is taken as the
     * url and must not be empty.
     */
    public void setDataSource(String i_path, String i_url,int i_style) {
        if(null != playerCore) {
            playerCore.open(i_path, i_url, i_style);
        }
    }

    /**
     * Goes to the core's setDataSource; in EnginePlayer a failure there is reported through
     * onError.
     */
    public void updateParam(String i_i_path) {
        if(null != playerCore) {
            playerCore.setDataSource(i_i_path);
        }
    }

    public int captureAAC(ByteBuffer i_sample, int i_off, int i_len, long i_pts, int i_dts) {
        if(null != playerCore) {
            return playerCore.captureAac(i_sample, i_off, i_len, i_pts, i_dts);
        }
        return -1;
    }

    public int captureRGB(ByteBuffer i_rgb_b, int i_width, int i_height,
            long i_pts, int i_line) {
        if(null != playerCore) {
            return playerCore.captureRgb(i_rgb_b, i_width, i_height, i_pts, i_line);
        }
        return -1;
    }

    public int captureH264(ByteBuffer i_sample, int i_off, long i_pts,
            long i_duration, int i_key) {
        if(null != playerCore) {
            return playerCore.captureH264(i_sample, i_off, i_pts, i_duration, i_key);
        }
        return -1;
    }

    public int setLogo(ByteBuffer i_data, int i_len, int i_width,
            int i_height, int i_center) {
        if(null != playerCore) {
            Logger2.info(TAG, "20161010 player set logo");
            return playerCore.setLogo(i_data, i_len, i_width, i_height, i_center);
        }
        return -1;
    }

    public int captureEOF() {
        if(null != playerCore) {
            return playerCore.captureEof();
        }
        return -1;
    }

    /**
     * 功能: 第一帧数据
     */

    public int captureFirst(int i_line, long i_width) {
        if(null != playerCore) {
            return playerCore.captureFirst(i_line, i_width);
        }
        return -1;
    }

    public int captureYUV(byte[] data, int offset, int length, int format, long pts) {
        if(null != playerCore) {
            return playerCore.captureYuv(data, offset, length, format, pts);
        }
        return -1;
    }

    public int screenShot(String i_path) {
        if(null != playerCore) {
            return playerCore.screenShot(i_path);
        }
        return -1;
    }

    public int recordVideo(String i_path) {
        if(null != playerCore) {
            return playerCore.recordVideo(i_path);
        }
        return -1;
    }

    /**
     * Starts loading the source, with readiness reported later, so follow it with waitCaptureSync
     * or wait for onPrepared.
     */
    public void openUrl() {
        if (null != playerCore) {
            playerCore.prepare();
        }
        return;
    }

    public int waitCaptureSync() {
        if(null != playerCore) {
            return playerCore.waitCaptureSync();
        }

        return -1;
    }

    /**
     * pos goes to the core's second parameter, and the log lines use only the width and height.
     */
    public void setDisplay(SurfaceHolder sh, int pos, int i_w, int i_h) {

        if(null != playerCore){
            playerCore.setDisplay(sh, pos, i_w, i_h);
        }

        if(null == sh) {
            Logger2.info(TAG, "ctrl setDisplay null");
        } else {
            Logger2.info(TAG, "ctrl setDisplay width: " + i_w + " height: " + i_h);
        }
        return;
    }

    public void setSurface(Surface surface, int pos, int i_w, int i_h) {

        if(null != playerCore){
            playerCore.setSurface(surface, pos, i_w, i_h);
        }

        if(null == surface) {
            Logger2.info(TAG, "ctrl setDisplay null");
        } else {
            Logger2.info(TAG, "ctrl setDisplay width: " + i_w + " height: " + i_h);
        }
        return;
    }

    /**
     * beforePlay and afterPlay always receive 0, whatever the core's start did.
     */
    public void play() {
        if (null != playerCore) {
            if (ctrlListener != null) {
                ctrlListener.beforePlay(0);
            }
            playerCore.start();
            if (ctrlListener != null) {
                ctrlListener.afterPlay(0);
            }
        }
    }

    public void pause() {
        if (null != playerCore) {
            if (ctrlListener != null) {
                ctrlListener.beforePause(0);
            }
            playerCore.pause();
            if (ctrlListener != null) {
                ctrlListener.afterPause(0);
            }
        }
        return;
    }

    public void setIoProc(int i_percent) {
        if (null != playerCore) {
            playerCore.onBufferingUpdate2(i_percent);
        }
        return;
    }

    /**
     * Falls back to 0 here, while an EnginePlayer core that is not prepared returns -1.
     */
    public int getDuration() {
        if (null != playerCore) {
            return playerCore.getDuration();
        }
        return 0;
    }

    public int getSoundIndex() {
        if (null != playerCore) {
            return playerCore.getSoundIndex();
        }
        return -1;
    }

    /**
     * Returns null without a core, whereas EnginePlayer returns an empty string when its check
     * fails.
     */
    public String getAVInfo() {
        if (null != playerCore) {
            return playerCore.getErrorMessage();
        }
        return null;
    }

    public int getPosition() {
        if (null != playerCore) {
            return playerCore.getCurrentPosition();
        }
        return 0;
    }

    public int getThumbNum() {
        if (null != playerCore) {
            return playerCore.getThumbNum();
        }
        return 0;
    }

    public void seekTo(int index) {
        if (null != playerCore) {
            playerCore.seek(index);
        }
        return;
    }

    public void seekToEx(int i_index, int i_len) {
        if (null != playerCore) {
            playerCore.onInfo2(i_index, i_len);
        }
        return;
    }

    public int getWidth() {
        if (null != playerCore) {
            return playerCore.getVideoWidth();
        }
        return 0;
    }

    public int getHeight() {
        if (null != playerCore) {
            return playerCore.getVideoHeight();
        }
        return 0;
    }

    /**
     * prepared is cleared before forwarding, so isPrepared is false even when there is no core.
     */
    public void stop() {
        prepared = false;
        if(null != playerCore){
            playerCore.stop();
        }
    }

    public void reset() {
        prepared = false;
        if(null != playerCore){
            playerCore.reset();
        }
    }

    /**
     * The listeners and core are dropped only when a core existed; open must run again afterwards.
     */
    public void release() {
        prepared = false;
        if (null != playerCore) {
            playerCore.release();
            listener     = null;
            ctrlListener = null;
            playerCore   = null;
        }
    }

    public int getItemIndex() {
        if (null != playerCore) {
            return playerCore.getItemIndex();
        }
        return -1;
    }

    public int beginKTV(String path, int sampleRate, long startUs) {
        if (null != playerCore) {
            return playerCore.beginKtv(path, sampleRate, startUs);
        }
        return -1;
    }

    public int endKTV() {
        if (null != playerCore) {
            return playerCore.endKtv();
        }
        return -1;
    }

    public int setAudioFlag(int flag) {
        if (null != playerCore) {
            return playerCore.setAudioFlag(flag);
        }
        return -1;
    }

    public long getAudioCurrent() {
        if (null != playerCore) {
            return playerCore.getAudioPosition();
        }
        return 0;
    }

    public long getAudioDuration() {
        if (null != playerCore) {
            return playerCore.getAudioDuration();
        }
        return 0;
    }

    /**
     * Both audio setters return 0 without a core, unlike the -1 of the other setters.
     */
    public int setTone(float i_tone) {
        if (null != playerCore) {
            return playerCore.setVolume(i_tone);
        }
        return 0;
    }

    public int setScale(float speed, float pitch) {
        if (null != playerCore) {
            return playerCore.setStereoVolume(speed, pitch);
        }
        return 0;
    }

    public long getVidPts() {
        if (null != playerCore) {
            return playerCore.getVideoPts();
        }
        return -1;
    }

    /**
     * Reflects only the onPrepared callback and the teardown calls, not the core's own state.
     */
    public boolean isPrepared(){
        return prepared;
    }
}
