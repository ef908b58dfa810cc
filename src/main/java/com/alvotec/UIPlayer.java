/*
 * Wraps a PlayerController and gates each call on an integer state and on the media and codec
 * styles chosen at creation. The state is 0 (idle) after construction, stop, reset or release.
 * setDataSourceEx or prepareAsync set it to 1, the adapter's onPrepared sets 2, the first start
 * sets 3, and the adapter sets 4 on info 3 or for codecStyle 2, and 5 on error. Calls made below
 * the state they need are logged and return -1, 0, null or nothing. mediaStyle 0 allows playback
 * queries, 5 allows capture input, and 6 allows audio effects and capture.
 */
package com.alvotec;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.norratro.norraTroCtrl;
import com.norratro.audioPlayerQuery;
import com.interf.AudioListener;
import com.interf.PlayerListener;
import com.interf.PlayerParams;
import com.ralrito.log.Logger2;
import com.player.PlayerController;

import java.nio.ByteBuffer;

public class UIPlayer {	
    private static final String TAG = "UIPlayer";
    
    private PlayerController control;
    
    /**
     * Client callbacks; package-visible so PlayerListenerAdapter can forward to it. start refuses
     * to play while this is null, and release clears it.
     */
    PlayerListener listener;

    /**
     * Set by createPlayer. Display calls must pass the same value, and 2 makes the first start
     * seek to startPosition.
     */
    int codecStyle;
    
    /**
     * Saved by setDataSourceEx; applied and cleared on the first start, but only when codecStyle
     * is 2.
     */
    private int startPosition;
    
    /**
     * Chooses which call families the ready checks accept: 0 for playback queries, 5 for capture
     * input, 6 for audio effects. Display calls accept 0 or 1.
     */
    private int mediaStyle;
    
    /**
     * True from construction and after each createPlayer, until applyPendingStart runs once.
     */
    private boolean firstStart;
    
    /**
     * Timer fed by captureAac and captureH264 with each frame's pts; getTimestamp reads its
     * capture time.
     */
    private CaptureSyncTimer helper;
    
    private audioPlayerQuery audioQuery;
    
    private norraTroCtrl captureCtrl;
    
    /**
     * Adapter passed to control.open, so controller events change this player's state before they
     * reach listener.
     */
    private PlayerListener internalListener;

    
    /**
     * Written only through setState, which the adapter also calls.
     */
    private int state = 0;

    /**
     * Leaves the player idle with no controller; createPlayer must run before any
     * controller-backed call does work.
     */
    public UIPlayer()
    {
        this.control = null;
        this.listener = null;
        this.codecStyle = 0;
        this.startPosition = 0;
        this.mediaStyle = 0;
        this.firstStart = true;
        this.helper = null;
        this.audioQuery = null;
        this.captureCtrl = null;
        this.internalListener = new PlayerListenerAdapter(this);

        setState(0);
        this.helper = new CaptureSyncTimer();
    }

    public void setListener(PlayerListener l)
    {
        this.listener = l;
    }

    public int getState() {
        return currentState();
    }

    /**
     * Package-private so the adapter can move the state when controller events arrive.
     */
    final void setState(int value) {
        this.state = value;
    }
    
    private int currentState()
    {
        return this.state;
    }

    /**
     * Gate for the capture calls, setLogoFrame and captureEof: needs state 2 or higher and
     * mediaStyle 5. For example, in state 1 after prepareAsync it returns -1 until onPrepared sets
     * 2.
     */
    private int checkCaptureReady()
    {
        int state = currentState();
        if (state < 2) {
            Logger2.error(TAG, "cap state is < prepared curState: " + state);
            return -1;
        }
        if (this.mediaStyle != 5) {
            Logger2.error(TAG, "cap m_nMediaStyle: is not captrans " + this.mediaStyle);
            return -1;
        }
        return 0;
    }

    public int captureYuv(byte[] buff, int startPos, int len, int formatFlag, long ptsUs) {
        int ret = checkCaptureReady();
        if (ret < 0) {
            return ret;
        }
        ret = this.control.captureYUV(buff, startPos, len, formatFlag, ptsUs);
        if (ret < 0) {
            Logger2.info(TAG, "ctrl cap_yuv fail");
            return ret;
        }
        return ret;
    }

    /**
     * Not gated by state. helper is null after release, so this needs a player that has not been
     * released.
     */
    public long getTimestamp()
    {
        return this.helper.getCaptureTime();
    }

    public int captureAac(ByteBuffer buff, int startPos, int len, long ptsUs, int frameSize) {
        int ret = checkCaptureReady();
        if (ret < 0) {
            return ret;
        }
        // The audio pts is recorded before the frame is handed on, so the timer counts it even if
        // captureAAC then fails.
        this.helper.onCapture(ptsUs, CaptureSyncTimer.TYPE_AUDIO, frameSize);
        ret = this.control.captureAAC(buff, startPos, len, ptsUs, frameSize);
        if (ret < 0) {
            Logger2.info(TAG, "ctrl cap_aac fail");
            return ret;
        }
        return ret;
    }

    public int captureRgb(ByteBuffer buff, int width, int height, long ptsUs, int formatFlag) {
        int ret = checkCaptureReady();
        if (ret < 0) {
            return ret;
        }
        ret = this.control.captureRGB(buff, width, height, ptsUs, formatFlag);
        if (ret < 0) {
            Logger2.info(TAG, "ctrl cap_rgb fail");
            return ret;
        }
        return ret;
    }

    public int captureH264(ByteBuffer buff, int pos, long ptsUs, long dtsUs, int formatFlag) {
        int ret = checkCaptureReady();
        if (ret < 0) {
            return ret;
        }
        // The video pts goes to the timer with formatFlag as the third argument, where the audio
        // path passes frameSize.
        this.helper.onCapture(ptsUs, CaptureSyncTimer.TYPE_VIDEO, formatFlag);
        ret = this.control.captureH264(buff, pos, ptsUs, dtsUs, formatFlag);
        if (ret < 0) {
            Logger2.info(TAG, "ctrl cap_h264 fail");
            return ret;
        }
        return ret;
    }

    /**
     * Gated as capture input, so a logo can be set only with mediaStyle 5 and state 2 or higher.
     */
    public int setLogoFrame(ByteBuffer buff, int len, int duration, int losop, int formatFlag) {
        int ret = checkCaptureReady();
        if (ret < 0) {
            return ret;
        }

        Logger2.info(TAG, "20161010 ctrl set logo");
        ret = this.control.setLogo(buff, len, duration, losop, formatFlag);
        if (ret < 0) {
            Logger2.info(TAG, "ctrl cap_h264 fail");
            return ret;
        }
        return ret;
    }

    public int captureEof() {
        int ret = checkCaptureReady();
        if (ret < 0) {
            return ret;
        }
        ret = this.control.captureEOF();
        if (ret < 0) {
            Logger2.info(TAG, "ctrl cap_eof fail");
            return ret;
        }
        return ret;
    }
    
	/**
	 * Gate for getPlayTime and startAudioQuery: needs state 2 or higher and mediaStyle 0.
	 */
	private int checkPlayerReady()
	{
		int state = currentState();
		
		if (state < 2) {
			Logger2.error(TAG, "player state is < prepared curState: " + state);
			return -1;
		}
		if (this.mediaStyle != 0) 
		{
			Logger2.error(TAG, "audeffect m_nMediaStyle: is not captrans "+ this.mediaStyle);
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Returns -1 when gated; otherwise the controller's video pts.
	 */
	public long getPlayTime()
	{
		int nRet = checkPlayerReady();
		if (nRet < 0)
			return -1;
		
		return control.getVidPts();	
	}
	
	/**
	 * Any earlier query is released first, so at most one audioQuery is live. The new one is
	 * started with the controller's item index and the caller's index.
	 */
	public int startAudioQuery(final int index, final AudioListener callback)
	{
		int nRet = checkPlayerReady();
		
		if (nRet < 0)
			return nRet;
		
		stopAudioQuery();
		 audioQuery = new audioPlayerQuery();
		
		if (audioQuery == null)
			return -1;
		
		audioQuery.setCallback(callback);
		
		nRet = audioQuery.startQuery(control.getItemIndex(), index);
		
		return nRet;
	}
	
	/**
	 * Safe to call repeatedly; release calls it.
	 */
	public void stopAudioQuery()
	{
		if (audioQuery != null)
		{
			audioQuery.release();
			audioQuery = null;
		}
		
	}

	/**
	 * Gate for the audio effect, capture and KTV calls: needs state 2 or higher and mediaStyle 6.
	 */
	private int checkAudioReady()
	{
		int state = currentState();
		
		if (state < 2) {
			Logger2.error(TAG, "audeffect state is < prepared curState: " + state);
			return -1;
		}
		if (this.mediaStyle != 6) 
		{
			Logger2.error(TAG, "audeffect m_nMediaStyle: is not captrans "+ this.mediaStyle);
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Replaces any running capture. If start fails, the new controller is released and its
	 * negative code is returned. The callback is attached only after a successful start and before
	 * startThread, whose result is returned.
	 */
	public int startCapture(final boolean bMute, final AudioListener callback,
			  int nSampleRate, int nChannelNum, int nSamperNum,
			  int nAudType, int nAudProfile, int nAudBitWidth)
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return nRet;
		
		stopCapture();
		captureCtrl = new norraTroCtrl();
		if (captureCtrl == null)
			return -1;
		
		nRet = captureCtrl.start(control.getItemIndex(), 
								bMute, 
								nSampleRate, 
								nChannelNum, 
								nSamperNum,
							    nAudType, 
							    nAudProfile,
							    nAudBitWidth);
		
		if (nRet < 0) {
			stopCapture();
			return nRet;
		}
		captureCtrl.setListener(callback);

		nRet = captureCtrl.startThread();
		return nRet;
	}
	
	/**
	 * Returns -1 when no capture has been started with startCapture.
	 */
	public int setCaptureMute(boolean mute)
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return nRet;
		
		if (captureCtrl == null)
			return -1;
		
		return captureCtrl.setMute(mute);
	}
	
	public void stopCapture()
	{
		if (captureCtrl != null)
		{
			captureCtrl.release();
			captureCtrl = null;
		}
	}
	
	/**
	 * Passes the path, sample rate and start time in microseconds to the controller; needs
	 * mediaStyle 6.
	 */
	public int beginKtv(final String path, int nSampleRate, long startUS)
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return nRet;
		
		nRet = control.beginKTV(path, nSampleRate, startUS);
		if (nRet < 0) {
			Logger2.info(TAG, "ctrl beginKTV fail");
			return nRet;
		}
		return nRet;
	}
	
	public int endKtv()
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return nRet;
		
		nRet = control.endKTV();
		if (nRet < 0) {
			Logger2.info(TAG, "ctrl endKTV fail");
			return nRet;
		}
		return nRet;
	}
	
	public int setAudioFlag(int flag)
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return nRet;
		
		nRet = control.setAudioFlag(flag);
		if (nRet < 0) {
			Logger2.info(TAG, "ctrl audSetFlag fail");
			return nRet;
		}
		return nRet;
	}
	
	
	/**
	 * Returns 0 rather than -1 when the gate fails, so a refused call looks the same as position
	 * 0.
	 */
	public long getAudioPosition()
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return 0;
		
		long retValue = control.getAudioCurrent();
		if (nRet < 0) {
			Logger2.info(TAG, "ctrl audGetCurrent fail");
		}
		return retValue;		
	}
	
	
	/**
	 * Like getAudioPosition, returns 0 when the gate fails.
	 */
	public long getAudioDuration()
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return 0;
		
		long retValue =control.getAudioDuration();
		if (nRet < 0) {
			Logger2.info(TAG, "ctrl audGetDur fail");
		}
		return retValue;		
	}
	
	public int setAudioTone(float fTone)
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return nRet;
		
		nRet = control.setTone(fTone);
		if (nRet < 0) {
			Logger2.info(TAG, "ctrl audSetTone fail");
			return nRet;
		}
		return nRet;
	}
	
	/**
	 * Returns -1 without a running capture. Otherwise it returns the gate's 0 once setEffect has
	 * been called.
	 */
	public int setCaptureParam(int nFlag, float fPara)
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return nRet;
		
		if (captureCtrl == null)
			return -1;
		
		captureCtrl.setEffect(nFlag, fPara);
		
		return nRet;
	}
	
	public int setAudioScale(float fSpeed, float fPitch)
	{
		int nRet = checkAudioReady();
		if (nRet < 0)
			return nRet;

		nRet = control.setScale(fSpeed, fPitch);
		if (nRet < 0) {
			Logger2.info(TAG, "ctrl audSetScale fail");
			return nRet;
		}
		return nRet;
	}
	

    
    /**
     * Runs only from state 0, returning -1 otherwise. It reuses an existing controller, stores
     * mediaStyle and codecStyle before open, so a failed open still changes them, and rearms
     * firstStart. The state stays 0: setDataSourceEx or prepareAsync moves it on.
     */
    public int createPlayer(PlayerParams params, int mediaStyle, int codecStyle)
    {
        boolean err = false;
        
        Logger2.info(TAG, "PlayerCreate");

        int i_err = -1;
        int curState = currentState();

        if (curState != 0) {
          Logger2.error(TAG, "PlayerCreate state is no idle! curState: " + curState);
          err = true;
        }

        if (!err)
        {
          if (this.control == null)
          {
            this.control = new PlayerController();

            Logger2.info(TAG, "player control create!");

            if (this.control == null) {
              err = true;
            }

          }

          if (!err)
          {
            this.mediaStyle = mediaStyle;
            this.codecStyle = codecStyle;
            this.firstStart = true;

            i_err = this.control.open(params, this.internalListener, mediaStyle, codecStyle);

            if (i_err < 0) {
              Logger2.info(TAG, "ctrl create fail");
              err = true;
            }
          }
        }

        Logger2.info(TAG, "PlayerCreate end");

        return i_err;
    }
    
    
    /**
     * Creates in mediaStyle 0, the mode that checkPlayerReady and the display calls accept.
     */
    public int create(PlayerParams params, int codecStyle){
    	
    	return createPlayer(params, 0, codecStyle);
    }

    /**
     * Unlike setDataSourceEx, this needs state 2 or higher and only updates the controller's
     * parameters, leaving the state unchanged.
     */
    public void setDataSource(String source)
    {
        Logger2.info(TAG, "setDataSource");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "setdatasource contrl null");
          err = true;
        }

        int curState = currentState();
        if (!err && curState < 2) {
          Logger2.error(TAG, "upParam state is < prepared " + this.state);
          err = true;
        }

        if (!err)
        {
          this.control.updateParam(source);
          Logger2.info(TAG, "setDataSource end");
        }
    }


    /**
     * Needs a controller and state 0. Saves startPos for the first start, then moves to state 1.
     */
    public void setDataSourceEx(String param, String extname, int startPos)
    {
        Logger2.info(TAG, "setDataSource");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "setdatasource contrl null");
          err = true;
        }

        int curState = currentState();
        if (!err && curState != 0) {
          Logger2.error(TAG, "setDataSource state is no idle");
          err = true;
        }

        if (!err)
        {
          this.startPosition = startPos;
          this.control.setDataSource(param, extname, startPos);
          setState(1);
          Logger2.info(TAG, "setDataSource end");
        }
    }

    /**
     * Refused only in state 0, so a later call from state 2 or above also drops the state back to
     * 1 until onPrepared sets 2 again.
     */
    public void prepareAsync()
    {
        Logger2.info(TAG, "prepareAsync");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "prepareAsync contrl null");
          err = true;
        }

        int curState = currentState();
        if (!err && curState == 0) {
          Logger2.error(TAG, "prepareAsync state is idle err");
          err = true;
        }

        if (!err)
        {
          this.control.openUrl();
          setState(1);
          Logger2.info(TAG, "prepareAsync end");
        }
    }

    /**
     * Returns -1 without a controller, in state 0, or when mediaStyle is neither 5 nor 6.
     * Otherwise it returns the controller's wait result.
     */
    public int waitForCaptureSync()
    {
        Logger2.info(TAG, "capture_sync_wait");

        int i_err = -1;
        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "prepareAsync contrl null");
          err = true;
        }

        int curState = currentState();
        if (!err && curState == 0) {
          Logger2.error(TAG, "prepareAsync state is idle err");
          err = true;
        }

        if (!err && (this.mediaStyle != 5) && (this.mediaStyle != 6))
        {
          Logger2.error(TAG, "capture_sync_wait fail m_nMediaStyle " + this.mediaStyle);
          err = true;
        }

        if (!err)
        {
          i_err = this.control.waitCaptureSync();
          Logger2.info(TAG, "capture_sync_wait end i_err " + i_err);
        }

        return i_err;
    }

    /**
     * The checks are chained through err, so only the first failure is logged. The codecStyle
     * argument must equal the stored one: createPlayer with 1 followed by setDisplay with 2 is
     * ignored.
     */
    public void setDisplay(int codecStyle, SurfaceHolder holder, int width, int height, int pixelFmt)
    {
        if (holder != null) {
          Logger2.info(TAG, "setDisplay i_nCodecStyle " + codecStyle + " holder " + holder.hashCode());
        }
        else
        {
          Logger2.info(TAG, "setDisplay i_nCodecStyle " + codecStyle + " holder null ");
        }

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "setDisplay contrl null");
          err = true;
        }

        if (!err && (this.mediaStyle != 0) && (this.mediaStyle != 1))
        {
          Logger2.info(TAG, "m_nMediaStyle is not player or not edit " + this.mediaStyle);
          err = true;
        }

        if (!err && this.codecStyle != codecStyle)
        {
          Logger2.info(TAG, "20150616 setDisplay m_nCodecStyle " + this.codecStyle + " != i_nCodecStyle " + codecStyle);
          err = true;
        }

        int state = currentState();
        if (!err && state < 2) {
          Logger2.error(TAG, "setDisplay state return " + this.state);
          err = true;
        }

        if (!err)
        {
          this.control.setDisplay(holder, width, height, pixelFmt);
          Logger2.info(TAG, "setDisplay end");
        }
    }

    /**
     * Same gates as setDisplay, but hands a Surface to control.setSurface.
     */
    public void setDisplaySurface(int codecStyle, Surface surface, int width, int height, int pixelFmt)
    {
        if (surface != null) {
          Logger2.info(TAG, "setDisplay i_nCodecStyle " + codecStyle + " surface " + surface.hashCode());
        }
        else {
          Logger2.info(TAG, "setDisplay i_nCodecStyle " + codecStyle + " surface null ");
        }

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "setDisplay contrl null");
          err = true;
        }

        if (!err && (this.mediaStyle != 0) && (this.mediaStyle != 1))
        {
          Logger2.info(TAG, "m_nMediaStyle is not player or not edit " + this.mediaStyle);
          err = true;
        }

        if (!err && this.codecStyle != codecStyle)
        {
          Logger2.info(TAG, "20150616 setDisplay m_nCodecStyle " + this.codecStyle + " != i_nCodecStyle " + codecStyle);
          err = true;
        }

        int state = currentState();
        if (!err && state < 2) {
          Logger2.error(TAG, "setDisplay state return " + this.state);
          err = true;
        }

        if (!err)
        {
          this.control.setSurface(surface, width, height, pixelFmt);
          Logger2.info(TAG, "setDisplay end");
        }
    }

    /**
     * Returns -1 without a controller or below state 2.
     */
    public int getSoundIndex()
    {
        int i_err = -1;
        if (this.control == null) {
          Logger2.error(TAG, "getSoundIdx contrl null");
        }
        else {
          int state = currentState();
          if (state < 2) {
            Logger2.error(TAG, "getSoundIdx state err " + this.state);
          }
          else i_err = this.control.getSoundIndex();
        }
        return i_err;
    }

    /**
     * Returns null without a controller or below state 2; otherwise the controller's getAVInfo
     * string.
     */
    public String getSoundName()
    {
        String sound = null;
        if (this.control == null) {
          Logger2.error(TAG, "getSoundIdx contrl null");
        }
        else {
          int state = currentState();
          if (state < 2) {
            Logger2.error(TAG, "getSoundIdx state err " + this.state);
          }
          else sound = this.control.getAVInfo();
        }

        return sound;
    }

    /**
     * Needs state 4 or higher. Returns 0 when refused, otherwise the controller's result.
     */
    public int takeScreenshot(String param)
    {
        if (this.control == null) {
          Logger2.error(TAG, "ScreenShot contrl null");
        }
        else {
          int state = currentState();
          if (state < 4) {
            Logger2.error(TAG, "ScreenShot state err " + this.state);
          }
          else return this.control.screenShot(param);
        }

        return 0;
    }

    /**
     * Same gate and return rule as takeScreenshot.
     */
    public int recordVideo(String param)
    {
        if (this.control == null) {
          Logger2.error(TAG, "RecVideo contrl null");
        }
        else {
          int state = currentState();
          if (state < 4) {
            Logger2.error(TAG, "RecVideo state err " + this.state);
          }
          else return this.control.recordVideo(param);
        }

        return 0;
    }

    /**
     * Besides a controller and state 2 or higher, the client listener must exist and approve
     * through onCtrlIsCanStart. Only then is play called, followed by applyPendingStart.
     */
    public void start()
    {
        Logger2.info(TAG, "start");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "start contrl null");
          err = true;
        }

        int state = currentState();
        if (!err && state < 2) {
          Logger2.error(TAG, "start state err " + this.state);
          err = true;
        }

        if (!err && ((this.listener == null) || (!this.listener.onCtrlIsCanStart()))) {
          Logger2.error(TAG, "onCtrlIsCanStart false no start!");
          err = true;
        }

        if (!err)
        {
          this.control.play();
          applyPendingStart();
          Logger2.info(TAG, "start end");
        }
    }

    // Runs once after creation: applies the stored start position and marks the player as started.
    private void applyPendingStart()
    {
        if (!this.firstStart) {
          return;
        }
        // Only codecStyle 2 seeks to the saved position. For example, setDataSourceEx with
        // startPos 5000 then start seeks to 5000 once and resets startPosition to 0.
        if (this.codecStyle == 2)
        {
          this.control.seekTo(this.startPosition);
          this.startPosition = 0;
        }
        // For codecStyle 2 the adapter has already set state 4 in onPrepared, and this lowers it
        // to 3.
        setState(3);
        this.firstStart = false;
    }

    /**
     * Needs state 2 or higher; the state is left unchanged.
     */
    public void pause()
    {
        Logger2.info(TAG, "pause");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "pause contrl null");
          err = true;
        }

        int state = currentState();
        if (!err && state < 2) {
          Logger2.error(TAG, "pause state err " + this.state);
          err = true;
        }

        if (!err)
        {
          this.control.pause();
          Logger2.info(TAG, "pause end");
        }
    }

    /**
     * Passes the value to the controller's setIoProc; needs state 2 or higher.
     */
    public void processIo(int value)
    {
        Logger2.info(TAG, "io proc");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "io proc contrl null");
          err = true;
        }

        int state = currentState();
        if (!err && state < 2) {
          Logger2.error(TAG, "io proc state err " + this.state);
          err = true;
        }

        if (!err)
        {
          this.control.setIoProc(value);
          Logger2.info(TAG, "io proc end");
        }
    }

    /**
     * Returns -1 without a controller or below state 2.
     */
    public int getDuration()
    {
        int value = -1;

        if (this.control == null) {
          return value;
        }
        int state = currentState();
        if (state < 2) {
          return value;
        }
        return this.control.getDuration();
    }

    /**
     * Needs state 4. After start sets state 3, this stays -1 until the adapter sees info 3; with
     * codecStyle 2 that also applies after onPrepared's state 4 is lowered by the first start.
     */
    public int getPosition()
    {
        int value = -1;

        if (this.control == null) {
          return value;
        }
        int state = currentState();
        if (state < 4) {
          return value;
        }
        return this.control.getPosition();
    }

    /**
     * Returns the controller's getThumbNum value, or 0 without a controller or below state 2.
     */
    public int getPlaybackPosition()
    {
        if (this.control == null) {
          return 0;
        }
        int state = currentState();
        if (state < 2) {
          return 0;
        }
        return this.control.getThumbNum();
    }

    /**
     * Needs state 4 or higher, so a seek right after start, while the state is 3, is ignored.
     */
    public void seekTo(int value)
    {
        Logger2.info(TAG, "seekTo");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "seekTo contrl null");
          err = true;
        }

        int state = currentState();
        if (!err && state < 4)
        {
          Logger2.error(TAG, "seekTo state err " + this.state);
          err = true;
        }

        if (!err)
        {
          this.control.seekTo(value);
          Logger2.info(TAG, "seekTo end");
        }
    }

    /**
     * Same gate as seekTo, passing the timestamp along with the value.
     */
    public void seekToEx(int value, int timestamp)
    {
        Logger2.info(TAG, "seekToEx");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "seekToEx contrl null");
          err = true;
        }

        int state = currentState();
        if (!err && state < 4)
        {
          Logger2.error(TAG, "seekTo state err " + this.state);
          err = true;
        }

        if (!err)
        {
          this.control.seekToEx(value, timestamp);
          Logger2.info(TAG, "seekToEx end");
        }
    }

    /**
     * Returns 0 without a controller or below state 2.
     */
    public int getVideoWidth()
    {
        int width = 0;
        Logger2.info(TAG, "getVideoWidth");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "seekTo contrl null");
          err = true;
        }

        int state = currentState();
        if (!err && state < 2)
        {
          Logger2.error(TAG, "seekTo state err " + this.state);
          err = true;
        }

        if (!err) {
          width = this.control.getWidth();
        }

        return width;
    }

    /**
     * Same gate and fallback as getVideoWidth.
     */
    public int getVideoHeight()
    {
        int height = 0;
        Logger2.info(TAG, "getVideoHeight");

        boolean err = false;
        if (this.control == null) {
          Logger2.error(TAG, "seekTo contrl null");
          err = true;
        }

        int state = currentState();
        if (!err && state < 2)
        {
          Logger2.error(TAG, "seekTo state err " + this.state);
          err = true;
        }

        if (!err) {
          height = this.control.getHeight();
        }

        return height;
    }

    /**
     * Returns to state 0 but keeps the controller, so createPlayer can reuse it and rearm
     * firstStart.
     */
    public void stop()
    {
        Logger2.info(TAG, "stop");
        if (this.control != null)
        {
          this.control.stop();
          setState(0);
        }
        Logger2.info(TAG, "stop end");
    }

    /**
     * Also resets the capture timer, clearing its recorded times.
     */
    public void reset() {
        Logger2.info(TAG, "reset");
        if (this.control != null)
        {
          this.control.reset();
          Logger2.info(TAG, "reset enter! set idle state");
          setState(0);
        }

        if (this.helper != null) {
          this.helper.reset();
        }
        Logger2.info(TAG, "reset end");
    }

    /**
     * Stops capture and the audio query before releasing the controller. A later createPlayer
     * makes a new controller, but helper is not rebuilt, so getTimestamp and the AAC and H264
     * capture calls need a new UIPlayer.
     */
    public void release() {
        Logger2.info(TAG, "release");
        stopCapture();
        stopAudioQuery();
        if (this.control != null)
        {
          this.control.release();
          setState(0);
          this.listener = null;
          this.control = null;
        }
        if (this.helper != null)
        {
          this.helper.release();
          this.helper = null;
        }
        Logger2.info(TAG, "release end");
    }

    /**
     * Forwards to the listener only while the state is 0.
     */
    public void onSurfaceReady(int codecStyle, SurfaceHolder holder) {
        if (currentState() == 0)
          if (this.listener != null)
            this.listener.onSurfaceReady(holder);
    }
}
