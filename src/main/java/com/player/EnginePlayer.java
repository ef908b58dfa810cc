/*
 * Wraps an EngineCon engine as a PlayerBase, turning the engine's numeric results into state
 * changes and listener callbacks. The expected order is init, open, then prepare. Readiness then
 * arrives either through waitCaptureSync polling or through a prepared message on the handler, and
 * only after that do start, pause, seek and the software surface calls act. A PlayState object
 * shared across the methods carries the error, prepared, interrupted and paused flags that gate
 * those calls. Failures go through notifyError, which marks the state and posts an error message
 * so the listener hears of it on the handler's looper thread.
 */
package com.player;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.PlayListener;
import com.interf.PlayerEventListener;
import com.ralrito.core.EngineCon;
import com.ralrito.log.Logger2;

import java.nio.ByteBuffer;

public class EnginePlayer extends PlayerBase {

    private static final String TAG              = "Player";
    /**
     * Wall-clock milliseconds taken by logStartTime when open begins; logStat measures elapsed
     * time from this mark.
     */
    private long                startTime        = 0;
    /**
     * When false, logStartTime and logStat log nothing; nothing in this class changes it.
     */
    private boolean             statEnabled      = true;
    /**
     * Media style accepted by init; loadSource uses it to choose between LoadUrl and LoadPre, and
     * open passes it to RegListener.
     */
    private int                 playType         = 0;
    /**
     * 0 for software and 1 for hardware, as accepted by checkParam; it selects the branch taken in
     * setDisplay and setSurface.
     */
    private int                 decodeMode       = 0;
    /**
     * Created in init on the calling thread's looper, or on the main looper if that thread has
     * none; notifyError posts to it.
     */
    MessageHandler              handler          = null;
    /**
     * Created by the first open and reused by later opens until release drops it.
     */
    private EngineCon              engine           = null;
    /**
     * Flags that gate most calls. The error flag blocks checkEngine and isEngineReady, the
     * prepared flag is required by isEngineReady, the interrupted flag stops reloads, and the
     * paused flag limits error reports.
     */
    PlayState                   mediaState       = null;
    private PlayerEventListener listener   = null;
    /**
     * Holds one of the PLAYER_STATE_* values; it is written through setState and read only by stop
     * for a log message.
     */
    private int                 state            = PLAYER_STATE_IDLE;
    /**
     * Url and local path saved by open, then read by prepare and by the reload message.
     */
    PlayInfo                    playInfo         = null;

    /**
     * Two sets of state codes share the state field, with overlapping values: IDLE and READY are
     * both 1, and INITIALIZED and SOURCE_SET are both 2.
     */
    private static final int    PLAYER_STATE_IDLE = 1;
    private static final int    PLAYER_STATE_INITIALIZED = 2;
    private static final int    PLAYER_STATE_PREPARING = 3;
    private static final int    PLAYER_STATE_PREPARED = 5;
    /**
     * Message codes for the handler; notifyError posts PLAY_MSG_ERROR, and both sit above the
     * codes 1 to 16 that the handler also handles.
     */
    private static final int    PLAY_MSG_ERROR = 100;
    private static final int    PLAY_MSG_INFO = 200;

    public static final int     INFO_BUFFERING_START = 701;
    public static final int     INFO_BUFFERING_END = 702;

    private static final int    PLAYER_STATE_NONE = 0;
    private static final int    PLAYER_STATE_READY = 1;
    private static final int    PLAYER_STATE_SOURCE_SET = 2;
    private static final int    PLAYER_STATE_STARTED = 4;
    private static final int    PLAYER_STATE_INFO_READY = 8;
    private static final int    PLAYER_STATE_PLAYING = 16;
    private static final int    PLAYER_STATE_PAUSED  = 32;
    private static final int    PLAYER_STATE_STOPPED = 64;

    /**
     * Registered with the engine by open through RegListener.
     */
    PlayListener                engineListener    = new PlayListenerForwarder(this);

    /**
     * Leaves the player idle with no engine or handler; init must run before other calls, since it
     * creates mediaState.
     */
    public EnginePlayer() {
        startTime = 0;
        handler  = null;
        engine   = null;
        state    = PLAYER_STATE_IDLE;
    }

    private void setState(int i_state) {
        state = i_state;
        return;
    }

    private int getState() {
        return state;
    }

    /**
     * Returns false until the session is prepared and error-free; after that it asks the engine.
     */
    public boolean isPlaying() {
        if (!isEngineReady()) {
            return false;
        }
        return engine.IsPlaying();
    }

    // decode mode 1 is hardware decoding
    private boolean isHwDecode() {
        if (decodeMode == 1) {
            return true;
        }
        return false;
    }

    // decode mode: 0 software, 1 hardware; hardware only supports media styles 0 and 3
    private int checkParam(int i_styleoType, int i_playCoreType) {
        // Any core type other than 0 or 1 is rejected, and software decoding (0) then passes for
        // every style with no further checks.
        if( i_playCoreType != 0 &&
            i_playCoreType != 1){
            Logger2.error(TAG, "i_playCoreStyle fail" + i_playCoreType);
            return -1;
        }

        if (i_playCoreType != 1) {
            return 0;
        }

        // Hardware needs style 0 on API 16 (JELLY_BEAN) or later, or style 3 on API 18
        // (JELLY_BEAN_MR2) or later. For example, style 3 on API 17 returns -1, and style 1 with
        // hardware fails on any version.
        if (i_styleoType != 0 &&
            i_styleoType != 3) {
            Logger2.error(TAG, "hw no support mediastyle: " + i_styleoType);
            return -1;
        }

        if (i_styleoType == 0 &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Logger2.error(TAG, "hw player no support hw+ version: " + Build.VERSION.SDK_INT);
            return -1;
        }

        if (i_styleoType == 3 &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Logger2.error(TAG, "hw player no support hw+ version: " + Build.VERSION.SDK_INT);
            return -1;
        }

        return 0;
    }

    @Override
    public int init(PlayerEventListener i_listen, int i_styleType, int i_playCoreType) {
        // Stays negative unless every step succeeds; only the last step of the block copies check
        // (0) into it.
        int ret = -1;

        setState(PLAYER_STATE_IDLE);
        mediaState = new PlayState();
        // The do-while(false) lets each failed step break out to the shared failure handling
        // below.
        do {
            if (mediaState == null) {
                Logger2.error(TAG, "m_mediastate fail");
                break;
            }

            int check = checkParam(i_styleType, i_playCoreType);
            if (check < 0) {
                Logger2.error(TAG, "check_param fail");
                ret = check;
                break;
            }

            playType    = i_styleType;
            decodeMode  = i_playCoreType;

            if (i_listen == null) {
                Logger2.error(TAG, "i_ctrlisten null");
                break;
            }

            listener = i_listen;

            // Prefers the calling thread's looper so callbacks arrive on the thread that called
            // init, and falls back to the main looper for threads without one.
            Looper looper;
            if ((looper = Looper.myLooper()) != null) {
                handler = new MessageHandler(this, looper);
            } else if ((looper = Looper.getMainLooper()) != null) {
                handler = new MessageHandler(this, looper);
            } else {
                handler = null;
                break;
            }

            playInfo = new PlayInfo();
            if (playInfo == null) {
                Logger2.error(TAG, "playinfo fail");
                break;
            }

            setState(PLAYER_STATE_INITIALIZED);
            ret = check;
        } while (false);

        // On failure the error flag is set, so checkEngine and isEngineReady make the gated calls
        // return early.
        if (ret != 0) {
            setState(PLAYER_STATE_NONE);

            if (mediaState != null) {
                mediaState.setError(true);
            }
        }

        return ret;
    }

    private void resetMediaState() {
        if (mediaState != null) {
            mediaState.reset();
        }

        return;
    }

    /**
     * Empties the saved url and path and resets the mediaState flags; it needs playInfo, which
     * init creates.
     */
    private void clearPlayInfo() {
        playInfo.url    = "";
        playInfo.localPath      = "";

        resetMediaState();

        return;
    }

    /**
     * Marks the session failed and posts PLAY_MSG_ERROR with the code in arg1, while arg2 stays 0
     * from obtainMessage. The listener hears of it later on the handler thread, not inside this
     * call, and without a handler only the flags change.
     */
    final void notifyError(int i_err) {
        setState(PLAYER_STATE_NONE);
        if (mediaState != null) {
            mediaState.setError(true);
        }

        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = PLAY_MSG_ERROR;
            msg.arg1 = i_err;
            handler.sendMessage(msg);
        }

        return;
    }

    /**
     * Saves the url and path, creates the engine once, initialises it for the decode mode and
     * registers engineListener. An empty url fails at once with -1. A negative RegListener result
     * fails, 0 leaves the state STARTED, and a positive value sets STARTED and is then reported as
     * an error, which moves the state to NONE.
     */
    @Override
    public void open(String i_url, String i_localPath, int i_mediaType) {
        int ret = -1;

        if("".equals(i_url)) {
            notifyError(ret);
            return;
        }

        // The previous url and mediaState flags are cleared before any engine step, so a failure
        // below leaves the old url gone.
        logStartTime();
        clearPlayInfo();

        if (engine == null) {
            engine = new EngineCon();
            if (engine == null) {
                Logger2.error(TAG, "Player Core Constructor fail");
                notifyError(ret);
                return;
            }
        }
        playInfo.url = i_url;
        playInfo.localPath = i_localPath;

        if (!engine.InternalplayInit(decodeMode)) {
            Logger2.error(TAG, "Player init fail");
            notifyError(ret);
            return;
        }

        ret = engine.RegListener(engineListener,playType, decodeMode);
        if (ret < 0) {
            Logger2.error(TAG, "Player RegListener fail");
            notifyError(ret);
            return;
        }

        setState(PLAYER_STATE_STARTED);

        if (ret != 0) {
            notifyError(ret);
            return;
        }

        return;
    }

    /**
     * A lighter gate than isEngineReady: it needs only an engine and no error, so capture, audio
     * and parameter calls work between open and preparation. It reads mediaState first, so it
     * relies on init having run and release not having run since.
     */
    private int checkEngine() {
        if (mediaState.getError()) {
            Logger2.error(TAG, "have err prepareAsync direct return");
            return -1;
        }

        if (engine == null) {
            Logger2.error(TAG, "m_media null");
            return -1;
        }

        return 0;
    }

    @Override
    public int getSoundIndex() {
        int ret = checkEngine();
        if (ret < 0) {
            ret = -1;
            return ret;
        }

        return engine.GetSoundIdx();
    }

    /**
     * Returns the engine's GetAVInfo text, or an empty string when checkEngine fails.
     */
    @Override
    public String getErrorMessage() {
        if (checkEngine() < 0)
            return "";
        return engine.GetAVInfo();
    }

    @Override
    public int screenShot(String i_path) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.ScreenShot(i_path);
    }

    /**
     * This and the other capture methods pass their arguments unchanged to the engine and return
     * its result, or -1 when checkEngine fails.
     */
    @Override
    public int captureAac(ByteBuffer i_buff, int i_len, int i_id, long i_pts, int i_time) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.capAAC(i_buff, i_len, i_id, i_pts, i_time);
    }

    @Override
    public int captureYuv(byte[] i_bytes, int i_off, int i_len, int i_format, long i_pts) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.capYUV(i_bytes, i_off, i_len, i_format, i_pts);
    }

    @Override
    public int captureFirst(int i_line, long i_width) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.firstCap(i_line, i_width);
    }

    @Override
    public int captureRgb(ByteBuffer i_buff, int i_len, int i_id,long i_pts, int i_time) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.capRGB(i_buff, i_len, i_id, i_pts, i_time);
    }

    @Override
    public int captureH264(ByteBuffer i_sample, int i_off, long i_len, long i_pts, int i_pos) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.capH264(i_sample, i_off, i_len, i_pts, i_pos);
    }

    @Override
    public int setLogo(ByteBuffer i_data, int i_len, int i_width, int i_height, int i_center) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;

        Logger2.info(TAG, "20161010 player engine set logo");
        return engine.setLogo(i_data, i_len, i_width, i_height, i_center);
    }

    @Override
    public int captureEof() {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.capEOF();
    }

    @Override
    public int recordVideo(String i_path) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.RecVideo(i_path);
    }

    @Override
    public int getItemIndex() {
        int ret = checkEngine();
        if (ret < 0) {
            return -1;
        }

        return engine.get_item_idx();
    }

    @Override
    public int beginKtv(String i_path, int i_count, long i_stat) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.beginKTV(i_path, i_count, i_stat);
    }

    @Override
    public int endKtv() {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.endKTV();
    }

    @Override
    public int setAudioFlag(int flag) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.audSetFlag(flag);
    }

    /**
     * Audio position and duration fall back to 0 on a failed check, unlike the -1 used by most
     * other getters.
     */
    @Override
    public long getAudioPosition() {
        if (checkEngine() < 0) {
            return 0;
        }
        return engine.audGetCurrent();
    }

    @Override
    public long getAudioDuration() {
        if (checkEngine() < 0) {
            return 0;
        }
        return engine.audGetDur();
    }

    /**
     * Forwards the float to the engine's audSetTone.
     */
    @Override
    public int setVolume(float tone) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.audSetTone(tone);
    }

    /**
     * The two floats go to audSetScale in the same order.
     */
    @Override
    public int setStereoVolume(float speed, float pitch) {
        int ret = checkEngine();
        if (ret < 0)
            return ret;
        return engine.audSetScale(speed, pitch);
    }

    /**
     * -1 means there is no engine or an error is flagged.
     */
    @Override
    public long getVideoPts() {
        if (checkEngine() < 0) {
            return -1;
        }
        return engine.QueryVidPts();
    }

    /**
     * Passes a parameter string to the engine; a failed check yields -1, and any nonzero result
     * from updateParam is reported through notifyError.
     */
    @Override
    public void setDataSource(String param) {
        int ret = checkEngine();
        ret = ((ret < 0) ? (ret): (engine.updateParam(param)));
        if(ret != 0) {
            notifyError(ret);
        }
        return;
    }

    /**
     * Starts loading the url saved by open without waiting for readiness, which arrives later as
     * handler message 1 or through waitCaptureSync. A failed check or an empty url is reported as
     * -1, and a loader failure is reported with its own code.
     */
    @Override
    public void prepare() {
        int ret = checkEngine();
        if (ret < 0) {
            notifyError(-1);
            return;
        }

        if (!"".equals(playInfo.url)) {
            ret = loadSource(playInfo.url, playInfo.localPath);
            if (ret != 0) {
                Logger2.error(TAG, "open url fail");
            }
        } else {
            ret = -1;
            Logger2.error(TAG, "url is empty fail");
        }

        if(ret != 0) {
            notifyError(ret);
        }
        return;
    }

    // polls every millisecond until the engine reports an error or is ready with media info
    @Override
    public int waitCaptureSync() {
        // This local shadows the field, so the timing log measures only this wait.
        long startTime = System.currentTimeMillis();
        int ret = 0;
        // There is no timeout: the loop ends only on the error flag, the ready flag or an
        // interrupt.
        while (true) {
            boolean error = mediaState.getError();
            boolean ready = mediaState.getReadyNotified();
            if (error == true) {
                ret = -1;
                break;
            }
            // Same steps as handler message 1, but the listener's onPrepared runs on the calling
            // thread.
            if (ready == true) {
                setState(PLAYER_STATE_INFO_READY);
                engine.GetMediaInfo();
                Logger2.info(TAG, " getmediainfo end");
                mediaState.setPrepared(true);
                listener.onPrepared();
                break;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so callers can still see it, then reports -1.
                Thread.currentThread().interrupt();
                ret = -1;
                break;
            }
        }
        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        Logger2.info(TAG, "capture_sync_wait diff " + diff + " i_err " + ret);

        return ret;
    }

    // media types 5 and 6 are loaded directly, the rest are preloaded
    private int loadSource(String i_url, String i_path) {
        int ret;
        // Both loaders take the local path first and the url second.
        if (playType == 5 || playType == 6) {
            ret = engine.LoadUrl(i_path, i_url);
            if (ret < 0) {
                Logger2.error(TAG, "Player LoadUrl fail");
            }
        } else {
            ret = engine.LoadPre(i_path, i_url);
            if (ret < 0) {
                Logger2.error(TAG, "Player LoadPre fail");
            }
        }
        return ret;
    }

    /**
     * A stricter gate, used by the playback, position and software surface calls. It needs an
     * engine, the prepared flag set by message 1 or waitCaptureSync, and no error flag. When there
     * is no engine it returns false without touching mediaState.
     */
    private boolean isEngineReady() {
        if (engine != null) {
            if (mediaState.getPrepared() == false) {
                Logger2.error(TAG, "Player is can proc player no prepare, false");
                return false;
            } else if (mediaState.getError() == true) {
                Logger2.error(TAG, "have err, false");
                 return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        if (!isEngineReady()) {
            return;
        }

        // Only a 0 from Play counts as success; any other value goes to notifyError.
        int ret = engine.Play();
        if (ret == 0) {
            setState(PLAYER_STATE_PLAYING);
        } else {
            notifyError(ret);
        }
        return;
    }

    /**
     * The position, duration, thumbnail and size getters return -1 or 0 before preparation instead
     * of asking the engine.
     */
    @Override
    public int getCurrentPosition() {

        if (!isEngineReady()) {
            return -1;
        }

        return engine.getpos();
    }

    @Override
    public int getThumbNum() {
        if (!isEngineReady()) {
            return 0;
        }
        return engine.ThumbNum();
    }

    @Override
    public void pause() {
        if (!isEngineReady()) {
            return;
        }
        int ret = engine.Pause();
        if(ret != 0) {
            notifyError(ret);
        } else {
            setState(PLAYER_STATE_PAUSED);
        }
        return;
    }

    /**
     * Passes a percentage to the engine's ioproc, and any nonzero result is reported as an error.
     */
    @Override
    public void onBufferingUpdate2(int percent) {
        if (!isEngineReady()) {
            return;
        }

        int ret = engine.ioproc(percent);
        if (ret != 0) {
            notifyError(ret);
        }

        return;
    }

    @Override
    public int getDuration() {
        if (!isEngineReady()) {
            return -1;
        }
        return engine.getdur();
    }

    /**
     * The result of SeekTo is ignored, so a failed seek reports nothing.
     */
    @Override
    public void seek(int msec) {
        if (!isEngineReady()) {
            return;
        }
        engine.SeekTo(msec);
        return;
    }

    /**
     * Forwards both values to SeekToEx and ignores its result.
     */
    @Override
    public void onInfo2(int i_seek, int i_dur) {
        if (!isEngineReady()) {
            return;
        }
        engine.SeekToEx(i_seek, i_dur);
        return;
    }

    public boolean isSeekable() {
        return false;
    }

    /**
     * Tells the engine to finish, then removes every pending message and callback so queued errors
     * and notifications from this session are not delivered. The interrupted flag keeps message 13
     * from reloading. This needs the handler, which a successful init creates.
     */
    private int setDone() {
        int ret = 0;
        Logger2.info(TAG, "Setdone");
        ret = engine.SetDone();
        Logger2.info(TAG, "Setdone end");

        handler.removeCallbacksAndMessages(null);
        Logger2.info(TAG, "remove all msg");
        mediaState.setInterrupted(true);

        return ret;
    }

    /**
     * Does nothing before the first open. Otherwise it ends the session even when the state is
     * already idle, resets mediaState and marks the state STOPPED, keeping the engine object for a
     * later open.
     */
    @Override
    public void stop() {
        if (engine == null) {
            return;
        }

        if (getState() == PLAYER_STATE_IDLE) {
            Logger2.info(TAG, "have stopped");
        }
        setDone();

        resetMediaState();

        setState(PLAYER_STATE_STOPPED);
        return;
    }

    @Override
    public void reset() {
        // Same teardown as stop, but leaves the state IDLE, as after init.
        stop();
        setState(PLAYER_STATE_IDLE);
        return;
    }

    /**
     * Hardware decoding hands the holder to the engine as soon as an engine exists, even before
     * preparation. Software decoding waits for isEngineReady, and a null holder detaches the
     * current surface.
     */
    @Override
    public void setDisplay(SurfaceHolder i_hold, int i_width, int i_w, int i_h) {
        if (isHwDecode()) {
            if (engine != null) {
                engine.setDisplay(i_hold);
            }
        } else {
            if (!isEngineReady()) {
                return;
            }
            if (i_hold == null) {
                engine.DetachSurface();
            } else {
                engine.SetSurface(i_hold.getSurface(), i_width, i_w, i_h);
            }
        }

        return;
    }

    /**
     * Same split as setDisplay, but takes a Surface directly.
     */
    @Override
    public void setSurface(Surface surface, int i_width, int i_w, int i_h) {
        if (isHwDecode()) {
            if (engine != null) {
                engine.setSurface(surface);
            }
        } else {
            if (!isEngineReady()) {
                return;
            }
            if (surface == null) {
                engine.DetachSurface();
            } else {
                engine.SetSurface(surface, i_width, i_w, i_h);
            }
        }

        return;
    }

    /**
     * Stops a live session and drops the engine and listener. playInfo and mediaState are cleared
     * in every case, so init must run again before this instance is reused.
     */
    @Override
    public void release() {

        if (engine != null) {
            stop();
            listener = null;
            engine   = null;
        }

        playInfo = null;
        mediaState = null;
        return;
    }

    @Override
    public int getVideoWidth() {
        if (!isEngineReady()) {
            return 0;
        }
        return engine.width();
    }

    @Override
    public int getVideoHeight() {
        if (!isEngineReady()) {
            return 0;
        }
        return engine.height();
    }

    private void logStartTime() {
        if (statEnabled == true) {
            startTime = System.currentTimeMillis();
            Logger2.info(TAG, "stat_time: setDataSource starttime: " + startTime);
        }

        return;
    }

    /**
     * Logs the milliseconds since the last open together with both timestamps; for example, a
     * start of 1000 and a current time of 1250 give a diff of 250.
     */
    void logStat(String i_stat) {
        if (statEnabled == true) {
            long endTime = System.currentTimeMillis();
            Logger2.info(TAG, "stat_time: " + i_stat + " diff time " + (endTime - startTime) + " curtime " + endTime + " starttime " + startTime);
        }

        return;
    }

    public void setEnabled(boolean enabled) {
    }

    /**
     * Url and local path kept between open, prepare and reload.
     */
    class PlayInfo {
        String url;
        String localPath;
    }

    /**
     * Payload that message 16 carries in msg.obj.
     */
    class FrameInfo {
        int     width;
        int     height;
        long    ptsStart;
        long    ptsEnd;
    }

    /**
     * Payload that message 15 carries in msg.obj.
     */
    class SubtitleInfo {
        int     textIndex;
        int     textLength;
        int     posX;
        int     posY;
    }

    /**
     * Turns message codes into listener calls on the looper chosen by init. As an inner class it
     * reads the player's fields directly; owner is the instance init passes and is used only to
     * check the handler field.
     */
    class MessageHandler extends Handler {
        private EnginePlayer owner;
        public MessageHandler(EnginePlayer i_instance, Looper looper) {
            super(looper);
            owner = i_instance;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner.handler == null) {
                Logger2.debug(TAG, " handler null return");
                return;
            }

            switch (msg.what) {
                // Mirrors waitCaptureSync: it fetches media info, sets the prepared flag so
                // isEngineReady passes, then notifies the listener; nothing happens when no
                // listener is set.
                case 1: // prepared
                    if (listener != null) {
                        setState(PLAYER_STATE_INFO_READY);
                        engine.GetMediaInfo();
                        Logger2.debug(TAG, " getmediainfo end");
                        mediaState.setPrepared(true);
                        listener.onPrepared();
                    }
                    break;

                case 2: // playback complete
                    Logger2.info(TAG, "PLAY COMPLETE");
                    if (listener != null) {
                        listener.onCompletion();
                    }
                    break;

                case 3:
                    if (listener != null) {
                        listener.onBufferingUpdate(msg.arg1);
                    }
                    break;

                case 5:
                    if (listener != null) {
                        listener.onVideoSizeChanged(msg.arg1, msg.arg2);
                    }
                    break;

                case 13: // reload the url unless interrupted or failed
                    // A failed reload calls onError(-1, -1) directly rather than through
                    // notifyError, so the state and error flag stay unchanged.
                    if (!mediaState.getInterrupted() && !mediaState.getError()
                            && engine.LoadUrl(playInfo.localPath, playInfo.url) != 0) {
                        listener.onError(-1, -1);
                    }
                    break;

                case 15: // subtitle
                    // msg.obj must hold a SubtitleInfo here and a FrameInfo for message 16; any
                    // other type throws ClassCastException.
                    SubtitleInfo    subtitle = (SubtitleInfo)msg.obj;
                    if (listener != null) {
                        listener.onSubtitle(subtitle.textIndex, subtitle.textLength, subtitle.posX, subtitle.posY);
                    }
                    Logger2.info(TAG, "NTFY_SUBTITLE_MSG subtitle");
                    break;

                case 16: // frame
                    FrameInfo    frame = (FrameInfo)msg.obj;
                    if (listener != null) {
                        listener.onFrame(frame.width, frame.height, frame.ptsStart, frame.ptsEnd);
                    }
                    break;

                case PLAY_MSG_ERROR:
                    Logger2.error(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    // Only one error is passed on while the paused flag is false, because the flag
                    // is set before the call; later errors are just logged.
                    if (mediaState != null && mediaState.getPaused() == false) {
                        mediaState.setPaused(true);
                        if (listener != null) {
                            listener.onError(msg.arg1, msg.arg2);
                        }
                    }
                    break;

                case PLAY_MSG_INFO:
                    if (listener != null) {
                        listener.onInfo(msg.arg1, msg.arg2);
                    }
                    break;

                default:
                    break;
            }

            return;
        }
    }
}
