/*
 * Adapts Android's MediaPlayer to the PlayerBase interface. init binds a handler to the main
 * looper, creates a PlayState and stores the event listener. open creates or reuses the player,
 * sets its data source and registers this object for every MediaPlayer callback. prepare starts
 * asynchronous preparation, and only after onPrepared marks the state prepared do start, pause,
 * seek and the position and size queries act. Errors from MediaPlayer and failures in open set the
 * shared error flag and reach the listener's onError. stop, reset and release clear all flags, so
 * playback calls refuse again until the next onPrepared.
 */
package com.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralrito.log.CoreLogger;

import java.io.IOException;

class MediaPlayerWrapper extends PlayerBase implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
	private MediaPlayer player;
    private static final String TAG = "player";
	private com.interf.PlayerEventListener listener;
	/**
	 * Created in init on the main looper. Failures in open are posted through it, so for those the
	 * listener's onError runs on the main thread.
	 */
	private EventHandler handler;
	/**
	 * The what-code for a failure raised in open. arg1 carries the error value and arg2 is not set
	 * by sendErrorMessage.
	 */
	private static final int MSG_ERROR = 100;
	private PlayState state;

	private class EventHandler extends Handler {
		private MediaPlayerWrapper reference;

		public EventHandler(MediaPlayerWrapper wrapper,
							Looper looper) {
			super(looper);
			this.reference = wrapper;
		}

		@Override
		public void handleMessage(Message message) {
			if (reference.handler == null) {
				CoreLogger.debug(TAG, " handler null return");
				return;
			}
			switch (message.what) {
			default:
				break;
			case MSG_ERROR:
				CoreLogger.error(TAG, "Error (" + message.arg1 + ","
						+ message.arg2 + ")");

				handleError(message.arg1, message.arg2);
				break;
			}
		}
	}

	MediaPlayerWrapper() {
		this.player = null;
		this.listener = null;
		this.handler = null;
		this.state = null;

	}


	@Override
	public int init(com.interf.PlayerEventListener ctrlListener, int style, int coreType) {
		// Starts as failure, and only the final else branch sets 0. Any other outcome marks the
		// state as errored, so prepare, setDisplay and setSurface then refuse to act.
		int ret = -1;

		Looper looper;
		looper = Looper.getMainLooper();
		if (looper != null){
			handler = new EventHandler(this, looper);
			this.state = new PlayState();
			// only style 0 with core type 2 is accepted
			if (this.state == null){
				CoreLogger.error(TAG, "m_playstate fail");
			}else if (style != 0){
				CoreLogger.error(TAG, "media style fail"+style);
			}else if (coreType != 2){
				CoreLogger.error(TAG, "CoreStyle fail" + coreType);
			}else if (ctrlListener == null){
				CoreLogger.error(TAG, "i_ctrlisten null");
			}else
			{
				this.listener = ctrlListener;
				ret = 0;
			}
		}
		else
			handler = null;

		if(ret != 0 && this.state != null){
			this.state.setError(true);
		}
		return ret;
	}

	@Override
	public void open(String url, String cutStream, int flag){
		int ret = -1;
		// An existing player is reused, and the listeners are registered again on it.
		if (this.player == null){
			this.player = new MediaPlayer();
			if (this.player == null){
				CoreLogger.error(TAG, "Player Core Constructor fail");
			}else{
				ret = 0;
			}
		}else{
			ret = 0;
		}

		if (ret == 0 && this.player != null){
			try{
				this.player.setOnErrorListener(this);
				// setDataSource is the call that can throw here. Any of the four caught exceptions
				// sets ret to -1, which is reported through sendErrorMessage rather than rethrown.
				this.player.setDataSource(url);
				this.player.setOnPreparedListener(this);
				this.player.setOnCompletionListener(this);
				this.player.setOnBufferingUpdateListener(this);
				this.player.setOnInfoListener(this);
				this.player.setOnSeekCompleteListener(this);
				this.player.setOnVideoSizeChangedListener(this);
				ret = 0;
			}catch(IllegalArgumentException e){
				e.printStackTrace();
				ret = -1;
			}catch(SecurityException e){
				e.printStackTrace();
				ret = -1;
			}catch(IllegalStateException e){
				e.printStackTrace();
				ret = -1;
			}catch(IOException e){
				e.printStackTrace();
				ret = -1;
			}
		}

		if(ret != 0){
			// The error is posted rather than handled directly, so the listener hears about it
			// later on the handler's looper, after open has returned.
			sendErrorMessage(ret);
		}


	}

	@Override
	public void prepare(){
		if(state.getError()){
			CoreLogger.error(TAG, "prepare err");
			return;
		}
		if(this.player == null){
			CoreLogger.error(TAG, "m_player null");
			return;
		}
		// Returns at once. The prepared flag, which start, pause, seek and the queries need, is
		// set only when onPrepared arrives.
		this.player.prepareAsync();
	}

	@Override
	public void setDisplay(SurfaceHolder sh, int width, int height, int fps) {
		if( state.getError()) {
			CoreLogger.error(TAG, "prepare err");
			return;
		}
		if( this.player == null) {
			CoreLogger.error(TAG, "m_player null");
			return;
		}
		if( sh == null)
			CoreLogger.info(TAG, "awesome setDisplay null");
		else
			CoreLogger.info(TAG, "awesome setDisplay holder " + sh.hashCode());

		this.player.setDisplay(sh);
	}

	@Override
	public void setSurface(Surface surface, int width, int height, int fps) {
		if( state.getError()) {
			CoreLogger.error(TAG, "prepare err");
			return;
		}
		if( this.player == null) {
			CoreLogger.error(TAG, "m_player null");
			return;
		}
		if( surface == null)
			CoreLogger.info(TAG, "awesome setSurface null");
		else
			CoreLogger.info(TAG, "awesome setDisplay holder " + surface.hashCode());
		this.player.setSurface(surface);
	}

	@Override
	public void start(){
		// Calls made before onPrepared, or after an error, are ignored without any notice to the
		// caller.
		if( !this.isPlayable())
			return;

		CoreLogger.info(TAG, "start");

		this.player.start();
	}

	@Override
	public void pause(){
		if( !this.isPlayable()) {
			return;
		}

		CoreLogger.info(TAG, "pause");

		this.player.pause();
	}

	@Override
	public int getDuration(){
		// Returns -1 when not playable, unlike the base class, which returns 0.
		if( !isPlayable())
			return -1;

		return this.player.getDuration();
	}

	@Override
	public int getCurrentPosition(){
		if( !isPlayable())
			return -1;

		return this.player.getCurrentPosition();
	}

	@Override
	public void seek(int msec){
		if( !this.isPlayable()) {
			return;
		}

		this.player.seekTo(msec);
	}

	@Override
	public int getVideoWidth() {
		if( !this.isPlayable())
			return 0;
		return this.player.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		if( !this.isPlayable())
			return 0;
		return this.player.getVideoHeight();
	}

	@Override
	public void stop(){
		// The state flags are cleared even when no player exists, so an error from init or open no
		// longer blocks prepare after a stop.
		if( this.state != null){
			this.state.reset();
		}
		if( this.player == null){
			return;
		}
		this.player.stop();
	}

	@Override
	public void reset(){
		if( this.state != null){
			this.state.reset();
		}
		if( this.player == null){
			return;
		}
		this.player.reset();
	}

	@Override
	public void release(){
		if( this.state != null){
			this.state.reset();
		}
		if( this.player == null){
			return;
		}
		// The listener and the player are dropped only when a player existed; the next open then
		// builds a new MediaPlayer.
		this.player.release();
		this.listener = null;
		this.player = null;
	}

	/**
	 * Needs a player, the prepared flag set and no error. The state field is read directly, so
	 * init must have run first.
	 */
	private boolean isPlayable() {
		if( this.player == null)
			return false;
		if(this.state.getPrepared() == false) {
			CoreLogger.error(TAG, "Player is can proc player no prepare, false");
			return false;
		}
		if(this.state.getError()) {
			CoreLogger.error(TAG, "have err, false");
			return false;
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(state != null){
			this.state.setPrepared(true);
		}
		if(listener != null)
			listener.onPrepared();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(state != null){
			// isPlayable does not check the completed flag, so start and seek are still accepted
			// after playback completes.
			this.state.setCompleted(true);
		}
		if(listener != null)
			listener.onCompletion();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp,int percent) {
		if(listener != null)
			listener.onBufferingUpdate(percent);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returns false when no listener is set, meaning the info event was not handled.
		if(listener != null)
			return listener.onInfo(what, extra);
		return false;
	}

	/**
	 * 内部Error处理
	 * @param framework_err
	 * @param impl_err
	 */
	private boolean handleError(int framework_err,int impl_err){
		// The error flag stays set until stop, reset or release clears it, and until then every
		// playback call is refused.
		if(state != null){
			this.state.setError(true);
		}
		if(listener != null)
			return listener.onError(framework_err,impl_err);
		return false;
	}

	/**
	 * MediaPlayer 提供的错误回调接口
	 */
	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		// Passes on the listener's answer. If it returns false, MediaPlayer also calls
		// onCompletion after the error.
		return handleError(framework_err,impl_err);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if(listener != null)
			listener.onSeekComplete();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp,int width, int height){
		if(listener != null)
			listener.onVideoSizeChanged(width,height);
	}

	/**
	 * 向handler中发送消息队列
	 * @param err
	 */
	private void sendErrorMessage(int err){
		// The flag is set at once, so prepare and the playback calls refuse even before the posted
		// message is handled.
		if(state != null){
			this.state.setError(true);
		}
		Message localMessage = this.handler.obtainMessage();
		localMessage.what = MSG_ERROR;
		localMessage.arg1 = err;
		if(this.handler != null)
			this.handler.sendMessage(localMessage);
	}
}
