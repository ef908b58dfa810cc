/*
 * Coordinates two UIPlayer instances, one for play mode and one for edit mode, that share a single
 * display surface, and switches between them. The expected call order is initialize, which builds
 * both controllers with their callbacks, then open, which configures both and prepares them
 * asynchronously. After that come surface updates, start and the switch methods. Each controller's
 * callback reports back into this object, and once both have prepared the state becomes 2 and the
 * listener is told the codec is ready. When both codec styles match, a switch stops one controller
 * and starts the other on the same surface; otherwise only the listener is notified. Mode, layout
 * position, edit time, video size and the ready count are shared by all of these paths.
 */
package com.alvotec;

import android.view.SurfaceHolder;

import com.interf.EventListener;
import com.interf.PlayerListener;
import com.interf.TransformListener;
import com.ralrito.log.Logger2;

import java.lang.ref.WeakReference;

public class TransformController {
	private UIPlayer playCtrl = null;
	private UIPlayer editCtrl = null;
	private PlayerListener playCallback = null;
	private PlayerListener editCallback = null;
	private SurfaceHolder surface = null;
	private TransformListener listener = null;
	private int editTime = 0;
	private int layoutX = 0;
	private int layoutY = 0;
	private int mode = 0;//0:播放  1: 编辑
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int bufferLevel = 0;
	/**
	 * Counts onPrepared callbacks from both controllers; the ready step fires only when the count
	 * equals exactly 2, so later onPrepared calls do not fire onCodecReady again.
	 */
	private int readyCount = 0;
	private int playCodecStyle = 0;
	private int editCodecStyle = 0;
	private int state = 0;//0:初始化状态  1：打开 2：准备好  5：异常
	private static final String TAG = "transformctrl";
	/**
	 * Handed to every createPlayer call in prepareController, so both players report events
	 * through the same relay.
	 */
	EventListener eventListener = new EventRelay(this);
	
	private void setLayoutX(int x)
	{
		this.layoutX = x;
	}
	private int getLayoutX()
	{
		return this.layoutX;
	}
	private void setLayoutY(int y)
	{
		this.layoutY = y;
	}
	private int getLayoutY()
	{
		return this.layoutY;
	}
	private void setEditTime(int sttime)
	{
		this.editTime = sttime;
	}
	private int getEditTime()
	{
		return editTime;
	}
	private boolean isSameCodecStyle()
	{
		return (playCodecStyle == editCodecStyle);
	}
	public int getState()
	{
		return state;
	}
	private void setState(int state)
	{
		this.state = state;
	}
	private void resetState()
	{
		videoWidth	= 0;
		videoHeight	= 0;
		this.readyCount = 0;
		this.setState(0);
	}
	private UIPlayer getCurrentController()
	{
		return((0 == getMode()) ? playCtrl : editCtrl);
	}
	private void incrementReadyCount() {
		this.readyCount++;
	}
	private boolean isReadyComplete() {
		return (2 == readyCount);
	}
	private int getMode() {
		return mode;
	}
	private void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Id 0 gives the play codec style; any other value gives the edit codec style.
	 */
	private int getCodecStyle(int controllerId) {
		return ((0 == controllerId) ? playCodecStyle : editCodecStyle);
	}
	private UIPlayer selectActiveController() {
		UIPlayer uiPlayer = (getMode() == 0) ? playCtrl : editCtrl;
		if(getMode() == 0){
			Logger2.log(TAG, "20160519 math active ctrl is play");
		}else{
			Logger2.log(TAG, "20160519 math active ctrl is edit");
		}
		return uiPlayer;
	}
	private UIPlayer getInactiveController() {
		return ((selectActiveController() == playCtrl) ? editCtrl : playCtrl);
	}
	/**
	 * Picks playCtrl when the style matches the play codec style, otherwise editCtrl; e.g. with
	 * play style 0 and edit style 2, style 2 selects editCtrl.
	 */
	private UIPlayer selectControllerByStyle(int codecStyle) {
		UIPlayer uiPlayer = (codecStyle == playCodecStyle) ? playCtrl : editCtrl;
		if(codecStyle == playCodecStyle){
			Logger2.log(TAG, "20160519 unmath active ctrl is play");
		}else{
			Logger2.log(TAG, "20160519 unmath active ctrl is edit");
		}
		return uiPlayer;
	}
	private UIPlayer selectOppositeByStyle(int codecStyle) {
		return ((selectControllerByStyle(codecStyle) == playCtrl) ? editCtrl : playCtrl);
	}





	
	/**
	 * Stores the holder so later startController calls attach to it. A null holder detaches only
	 * the chosen controller. A non-null holder stops the other controller before starting the
	 * chosen one. With equal codec styles the choice follows the mode; with different styles it
	 * follows the codecStyle argument.
	 */
	public void updateSurface(int codecStyle, SurfaceHolder holder, int format, int w, int h) {
		
		surface = holder;
		if (isSameCodecStyle() == true) {
			if (null == holder) {
				stopController(selectActiveController());
			}
			else {
				UIPlayer active = selectActiveController();
				UIPlayer inactive = getInactiveController();
				stopController(inactive);
				startController(active);
			}
		}
		else {
			if (null == holder) {
				stopController(selectControllerByStyle(codecStyle));
			}
			else {
				UIPlayer active = selectControllerByStyle(codecStyle);
				UIPlayer inactive = selectOppositeByStyle(codecStyle);
				stopController(inactive);
				startController(active);
			}
		}
	}
	/**
	 * Binds a callback carrying this controller and its codec style; returns 0 on success, -1
	 * otherwise.
	 */
	private int createEditController(int codecStyle) {
		this.editCtrl = new UIPlayer();
		if (null == editCtrl) {
			return -1;
		}
		this.editCallback = new ControllerCallback(this, editCtrl, codecStyle);
		if (null == editCallback)
			return -1;
		
		editCtrl.setListener(editCallback);
		return 0;
	}
	
	private int createPlayController(int codecStyle) {
		this.playCtrl = new UIPlayer();
		if (null == playCtrl) {
			return -1;
		}
		this.playCallback = new ControllerCallback(this, playCtrl, codecStyle);
		if (null == playCallback) {
			return -1;
		}
		playCtrl.setListener(playCallback);
		return 0;
	}
	/**
	 * Style 2 gets the plain URL; any other style gets a JSON object, e.g. a/b.mp4 becomes
	 * {"PLAYURL":"a/b.mp4"}.
	 */
	private String buildPlayUrl(int codecStyle, MediaParams params) {
		if (2 == codecStyle) {
			return params.getPlayUrl();
		}
		StringBuilder formatBuilder = new StringBuilder();
		formatBuilder.append("{");
		formatBuilder.append("\"PLAYURL\":");
		formatBuilder.append("\"");
		formatBuilder.append(params.getPlayUrl());
		formatBuilder.append("\"");
		
		formatBuilder.append("}");
		return formatBuilder.toString();
	}
	/**
	 * Builds one flat JSON object whose values are all quoted strings; LOOPPLAYER is added only
	 * for media style 0, which open passes for the play controller.
	 */
	private String buildConfigJson(int mediaStyle, MediaParams params) {
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{");
		
		jsonBuilder.append("\"MEDIASTYLE\":\"");
		jsonBuilder.append(mediaStyle);
		jsonBuilder.append("\",");

		jsonBuilder.append("\"TRSSRCURL\":\"");
		jsonBuilder.append(params.getSrcUrl());
		jsonBuilder.append("\",");

		jsonBuilder.append("\"TRSPICPATH\":\"");
		jsonBuilder.append(params.getPicPath());
		jsonBuilder.append("\",");

		jsonBuilder.append("\"STARTTIME\":\"");
		jsonBuilder.append(params.getStartTime());
		jsonBuilder.append("\",");

		jsonBuilder.append("\"ENDTIME\":\"");
		jsonBuilder.append(params.getEndTime());
		jsonBuilder.append("\",");

		jsonBuilder.append("\"IMGGAP\":\"");
		jsonBuilder.append(params.getImgGap());
		jsonBuilder.append("\",");

		jsonBuilder.append("\"CACHELEVEL\":\"");
		jsonBuilder.append(params.getCacheLevel());
		jsonBuilder.append("\",");

		jsonBuilder.append("\"TRSWIDTH\":\"");
		jsonBuilder.append(params.getWidth());
		jsonBuilder.append("\",");

		jsonBuilder.append("\"TRSHEIGHT\":\"");
		jsonBuilder.append(params.getHeight());
		jsonBuilder.append("\"");
		
		if (0 == mediaStyle) {
			jsonBuilder.append(",");
			jsonBuilder.append("\"LOOPPLAYER\":\"");
			jsonBuilder.append(1);
			jsonBuilder.append("\"");
		}
		
		jsonBuilder.append("}");
		return jsonBuilder.toString();
	}
	/**
	 * Creates the player first, then sets its data source, then starts async preparation; the
	 * result arrives later through onPrepared, so the 0 returned here says nothing about success.
	 */
	private int prepareController(UIPlayer controller, int codecStyle, MediaParams params, int mediaStyle) {
		controller.createPlayer(eventListener, mediaStyle, codecStyle);
		String dataSrc = buildPlayUrl(codecStyle, params);
		String config = buildConfigJson(mediaStyle, params);
		controller.setDataSourceEx(dataSrc, config, 0);
		controller.prepareAsync();
		return 0;
	}
	/**
	 * Needs initialize to have run, because both controllers are used directly. The play
	 * controller is prepared with media style 0 and the edit controller with 1; state stays 1
	 * until both report prepared.
	 */
	public int open(MediaParams params) {
		mode = params.getMediaStyle();
		playCodecStyle = params.getPlayCodecStyle();
		editCodecStyle = params.getEditCodecStyle();
		prepareController(playCtrl, playCodecStyle, params, 0);
		prepareController(editCtrl, editCodecStyle, params, 1);
		//1:打开
		setState(1);
		return 0;
	}
	/**
	 * The edit callback gets the given codec style while the play callback always gets 0; the
	 * first negative result is returned and stops creation.
	 */
	public int initialize(int codecStyle) {
		int ret = createEditController(codecStyle);
		if (ret < 0)
			return ret;
		return createPlayController(0);
	}
	public int setListener (TransformListener listener) {
		if (null == listener)
			return -1;
		this.listener = listener;
		return 0;
	}
	/**
	 * Starts whichever controller matches the current mode; startPlay and pausePlay below act only
	 * in play mode.
	 */
	public int start() {
		UIPlayer controller = getCurrentController();
		if (null != controller)
			controller.start();
		return 0;
	}
	
	public int startPlay() {
		if (0 == getMode() && null != playCtrl) {
			playCtrl.start();
		}
		return 0;
	}
	public int pausePlay() {
		if (0 == getMode() && null != playCtrl) {
			playCtrl.pause();
		}
		return 0;
	}
	public int getPosition() {
		UIPlayer controller = getCurrentController();
		if (null == controller)
			return 0;
		return controller.getPosition();
	}
	public int getDuration() {
		UIPlayer controller = getCurrentController();
		if (null == controller)
			return 0;
		return controller.getDuration();
	}
	/**
	 * Clears size, ready count and state before resetting both controllers, which stay allocated,
	 * unlike release.
	 */
	public int stop () {
		resetState();
		if (null != playCtrl) {
			playCtrl.reset();
		}
		if (null != editCtrl) {
			editCtrl.reset();
		}
		return 0;
	}
	/**
	 * After release both fields are null, so initialize must run again before open.
	 */
	public int release () {
		if (null != playCtrl) {
			playCtrl.release();
			playCtrl = null;
		}
		if (null != editCtrl) {
			editCtrl.release();
			editCtrl = null;
		}
		return 0;
	}
	private int getCodecStyleFor(UIPlayer controller) {
		return (controller == playCtrl) ? playCodecStyle : editCodecStyle;
	}
	//开始播放
	private void startController(UIPlayer controller) {
		controller.start();
		controller.processIo(1);
		int codecStyle = getCodecStyleFor(controller);
		controller.setDisplay(codecStyle, surface, 0, getVideoWidth(), getVideoHeight());
		if (controller == playCtrl) {
			controller.seekToEx(getLayoutX(), getLayoutY());
		}
		else {
			controller.seekTo(getEditTime());
		}
	}
	//停止播放
	private void stopController(UIPlayer controller) {
		controller.pause();
		controller.processIo(0);
		int codecStyle = getCodecStyleFor(controller);
		controller.setDisplay(codecStyle, null, 0, 0, 0);
	}
	/**
	 * Stores x and y as the layout position used by startController and onCompletion. Controllers
	 * are swapped only when codec styles match; otherwise the listener gets the play codec style.
	 * In both cases the mode becomes 0.
	 */
	private int transEditToPlay(int x, int y) 
	{
		Logger2.log(TAG, "20160519 trans edit--->play bengin");
		setLayoutX(x);
		setLayoutY(y);
		
		if (isSameCodecStyle()) {
			stopController(editCtrl);
			startController(playCtrl);
		} else {
			listener.onCodecChanged(playCodecStyle);
		}

		setMode(0);
		Logger2.log(TAG, "20160519 trans edit--->play end");
		return 0;
	}
	/**
	 * x is stored as the edit time that startController seeks the edit controller to.
	 */
	private int transPlayToEdit(int x, int y) 
	{
		Logger2.log(TAG, "20160519 trans play--->edit begin======");
		setEditTime(x);
		if (isSameCodecStyle()) {
			stopController(playCtrl);
			startController(editCtrl);
		} else {
			listener.onCodecChanged(editCodecStyle);
		}
		
		setMode(1);
		Logger2.log(TAG, "20160519 trans play--->edit end==========");
		return 0;
	}
	/**
	 * Does nothing unless in edit mode; always returns 0.
	 */
	public int switchToPlay(int x, int y) {
		int ret = 0;
		if (1 == getMode()) {
			transEditToPlay(x, y);
		}
		return ret;
	}
	/**
	 * Already in edit mode, only the edit controller seeks to x; otherwise a full play-to-edit
	 * transition runs.
	 */
	public int switchToEdit(int x, int y) {
		int ret = 0;
		if (1 == getMode()) {
			editCtrl.seekTo(x);
		}
		else {
			ret = transPlayToEdit(x,y);
		}
		return ret;
	}
	private void setVideoWidth(int width)
	{
		videoWidth = width;
	}
	private void setVideoHeight(int height)
	{
		videoHeight = height;
	}
	public int getVideoWidth()
	{
		return videoWidth;
	}
	public int getVideoHeight()
	{
		return videoHeight;
	}
	private void setBufferLevel(int percent)
	{
		this.bufferLevel = percent;
	}
	public int getBufferLevel()
	{
		return this.bufferLevel;
	}

	/**
	 * Keeps weak references to the owner and its controller, plus the codec style given at
	 * creation (0 for play, the initialize argument for edit). It reads the outer listener and
	 * state directly.
	 */
	private class ControllerCallback implements PlayerListener {
		WeakReference<TransformController> ownerRef = null;
		WeakReference<UIPlayer> ctrlRef = null;
		private int codecStyle = 0;
		public ControllerCallback(TransformController owner, UIPlayer controller, int codecStyle) {
			ownerRef = new WeakReference<TransformController>(owner);
			ctrlRef = new WeakReference<UIPlayer>(controller);
			this.codecStyle = codecStyle;
		}
		@Override
		public boolean shouldSwitchCodec() {
			TransformController owner = ownerRef.get();
			return listener.isCodecAllowed(owner.getCodecStyle(codecStyle));
		}
		/**
		 * Returns early with no listener set, so then the ready count is not advanced. Style 2
		 * stores the playback position as the buffer level. The first callback to arrive updates
		 * the shared size, and the second completes readiness. onCodecChanged fires in play mode
		 * for style 0, or in edit mode for styles 1 and 2. Layout size is always reported.
		 */
		@Override
		public void onPrepared() {
			TransformController owner = ownerRef.get();
			UIPlayer ctrl = ctrlRef.get();
			int mode = owner.getMode();
			int width = ctrl.getVideoWidth();
			int height= ctrl.getVideoHeight();
			if (null == listener) {
				return;
			}
			if (2 == codecStyle) {
				owner.setBufferLevel(ctrl.getPlaybackPosition());
			}
			if (owner.getVideoWidth() != width || owner.getVideoHeight() != height) {
				owner.setVideoWidth(width);
				owner.setVideoHeight(height);
			}
			owner.incrementReadyCount();
			if (owner.isReadyComplete()) {
				setState(2);
				listener.onCodecReady(owner.getCodecStyle(codecStyle));
			}
			int realCodecStyle = owner.getCodecStyle(codecStyle);
			if (mode == 0 && codecStyle == 0) {
				listener.onCodecChanged(realCodecStyle);
			}
			if (mode == 1 && (codecStyle == 2 || codecStyle == 1)) {
				listener.onCodecChanged(realCodecStyle);
			}
			Logger2.log(TAG, "20160523 layout codecStyle "+ realCodecStyle + " width " + width + " height " + height);
			listener.onLayoutSize(realCodecStyle, width, height);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder surface) {
			
		}

		/**
		 * Only the style 0 callback restarts its player from the layout position, so that playback
		 * loops.
		 */
		@Override
		public void onCompletion() {
			TransformController owner = ownerRef.get();
			UIPlayer ctrl = ctrlRef.get();
			if(codecStyle == 0){
				ctrl.seekToEx(owner.getLayoutX(),owner.getLayoutY());
				ctrl.start();
				Logger2.log(TAG, "20160330  onCtrlCompletion");
			}
		}

		/**
		 * Marks state 5 and forwards the codes when a listener exists; returning true reports the
		 * error as handled.
		 */
		@Override
		public boolean onError(int iRet, int iParam) {
			setState(5);
			
			if(listener != null ){
				listener.onError(iRet, iParam);
			}
			return true;
		}

		@Override
		public void onRelease() {
			
		}

		@Override
		public void onRender(int width, int height, int param, int pixels) {
			
		}

		/**
		 * onSizeUpdated is sent for any size, but onLayoutSize only when both sides are positive;
		 * e.g. 0x0 updates the size without a layout call.
		 */
		@Override
		public void onVideoSizeChanged(int width, int height) {
			TransformController owner = ownerRef.get();
			int realCodecStyle = owner.getCodecStyle(codecStyle);
			if (owner.getVideoWidth() != width || owner.getVideoHeight() != height) {
				owner.setVideoWidth(width);
				owner.setVideoHeight(height);
			}
			if (null != listener) {
				listener.onSizeUpdated(realCodecStyle, width, height);
			}
			if(null != listener && width > 0 && height >0)
				listener.onLayoutSize(realCodecStyle, width, height);
			Logger2.log(TAG, "20160330 video size changed width " + width + " height " +height);
		}

		@Override
		public boolean onCustomEvent(int eventCode, int param) {
			
			return true;
		}

		@Override
		public void onInfo(int iParam) {
			
		}

		/**
		 * Forwards progress unchanged when a listener is set.
		 */
		@Override
		public void onProgress(int model, int type, long num, long size) {
			if (null != listener) {
				listener.onProgress(model, type, num, size);
			}
		}
		
	}
	
}
