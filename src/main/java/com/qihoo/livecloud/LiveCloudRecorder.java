/*
 * Wraps a native publish session into a push recorder: the caller sets a config, creates a
 * session, attaches camera or transport input and audio capture, optionally schedules a server,
 * then starts, pauses, resumes and stops the push. Captured audio and video reach the session only
 * through videoInput and audioInput. These encode only while playState is the connected state,
 * which is entered only when the session reports event type 7 or on resume. Session events arrive
 * through the RecorderCallBack methods implemented here and are forwarded to the caller's
 * callback. A one-second timer samples transport statistics to keep an upload speed, while the
 * watermark, AAC recording, auto bitrate and user data calls pass straight to the session when one
 * exists.
 */
package com.qihoo.livecloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.qihoo.livecloud.recorder.Publish;
import com.qihoo.livecloud.recorder.callback.RecorderCallBack;
import com.qihoo.livecloud.recorder.callback.RecorderStateCallBack;
import com.qihoo.livecloud.recorder.info.MediaTransportInfo;
import com.qihoo.livecloud.recorder.input.InputCallBack;
import com.qihoo.livecloud.recorder.input.InputInfo;
import com.qihoo.livecloud.recorder.input.WaterMarker;
import com.qihoo.livecloud.recorder.input.audio.AudioInput;
import com.qihoo.livecloud.recorder.input.camera.CameraInput;
import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.recorder.setting.PublishSettings;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.Schedule;
import com.qihoo.livecloud.tools.ScheduleCallBack;
import com.qihoo.livecloud.tools.ServerAddrs;
import com.qihoo.livecloud.tools.Stats;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live Recorder API
 */
public class LiveCloudRecorder implements RecorderCallBack {
    private static final String TAG = "LiveCloudRecorder";

    /**
     * Single shared instance handed out by staticCreate and cleared by release; the public
     * constructor can still build separate instances that this field does not track.
     */
    private static LiveCloudRecorder mCloudRecorder = null;

    /**
     * Session wrapper created lazily by createSession and reused on later calls; most public
     * methods do nothing or report failure while it is null.
     */
    Publish mPublish = null;
    
    private CameraInput mVideoInput = null;
    private InputCallBack mVideoInputCallBack = null;
    
    AudioInput mAudioInput = null;
    InputCallBack mAudioInputCallBack = null;
    
    /**
     * Lifecycle: createSession moves UNINIT to INIT, start moves INIT to START, event type 7 moves
     * to STREAM_CONNECT, pauseRecorder and resumeRecorder swap between PAUSE and STREAM_CONNECT,
     * stop sets STOP and release sets UNINIT.
     */
    int playState = PLAY_LIVE_UNINIT;

    private static final int PLAY_LIVE_UNINIT = 0;//未初始化
    private static final int PLAY_LIVE_INIT = 1;   //已初始化
    private static final int PLAY_LIVE_START = 2;  //已开始
    private static final int PLAY_STREAM_CONNECT = 3; //stream建连成功
    private static final int PLAY_LIVE_PAUSE = 4; //已暂停
    private static final int PLAY_LIVE_STOP = 5;  //已停止
    
    /**
     * Schedule address used by prepare, which swaps it for another default unless
     * test_setSchedulingUrl set it or the config's cid contains a fixed marker.
     */
    private String mUrl = "http://g2.schedule.example/";
    /**
     * Protocol value passed to scheduling; changed only through test_setProto.
     */
    private int mProto = 1;
    
    private Context mContext;
    private View displayView = null;

    LiveCloudConfig mLiveCloudConfig;
    RecorderCallBack callBack ;
    private RecorderStateCallBack recorderStateCallBack;
    
    private MediaSettings mMediaSettings;
    private PublishSettings mPublishSettings = null;
    
    private boolean mSetScheduleUrl = false;
    /**
     * When true, start resumes through the setRespawn payload instead of a fresh connect, and
     * prepare returns at once.
     */
    boolean mResumePush = false;
    private String userData = null;
    /**
     * Milliseconds, default 3000, read and written through getInterval and setInterval.
     */
    private int interval = 3 * 1000;
    
    /**
     * Respawn payload and its length from setRespawn; connect treats a null payload or a zero
     * length as an error.
     */
    private String mInfo = null;
    private int mLen = 0;
    
    private MediaTransportInfo mMediaTransportInfo = null;
    /**
     * Divisor in seconds applied by speedTimer to the bytes sent since the previous sample;
     * getUploadSpeed keeps it at 1 or more.
     */
    int speedTime = 1;
    /**
     * Last computed upload speed in KB, returned by getUploadSpeed.
     */
    private int speed = 0;
    /**
     * Bytes-sent total at the previous sample, the baseline for the next difference.
     */
    private long lastSendByte = 0;
    /**
     * Reset to 0 whenever a new speed task is scheduled.
     */
    long count = 0;
    private Timer mTimer = null;;
    private TimerTask mTimerTask = null;;
    
    CloudPreviewCallback mCloudPreviewCallback = null;
    
    /**
     * Last flag applied by setAutoAdjustState; a call made before a session exists leaves it
     * unchanged.
     */
    private boolean autoAdjustState = false;
        
    public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * needRespawn decides, for this instance, whether start reconnects through respawn or makes a
	 * fresh connect.
	 */
	public LiveCloudRecorder(boolean needRespawn) {
        mResumePush = needRespawn;
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "mResumePush=" + mResumePush);
        }
    }
	
	/**
	 * Returns the shared instance and creates it on the first call; once an instance exists
	 * needRespawn is ignored until release clears it.
	 */
	public static LiveCloudRecorder staticCreate(boolean needRespawn) {
		if (mCloudRecorder == null) {
			mCloudRecorder = new LiveCloudRecorder(needRespawn);
		}
		return mCloudRecorder;
	}

    /**
     * Static and not tied to an instance; returns the result of the session library's global
     * setup.
     */
    public static int init() {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "init");
        }
        return Publish.initPublish();
    }

    public static int unInit() {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "unInit");
        }
        return Publish.unInitPublish();
    }

    /**
     * 创建会话
     * 
     * @param publishSettings 信息
     * @throws java.lang.NullPointerException 参数或配置为空时抛出<br>
     *             <br>
     *             大于零创建成功
     */
    public int createSession(PublishSettings publishSettings) throws NullPointerException {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "createSession");
        }
        if (publishSettings == null) {
            throw new NullPointerException("Publishsetting is null");
        }
        if (mLiveCloudConfig == null) {
            throw new NullPointerException("LiveCloudConfig is null");
        }
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "cid=" + mLiveCloudConfig.getCid());
        }
        // The session wrapper is kept across calls, so a second createSession reuses it.
        if (mPublish == null) {
            mPublish = new Publish();
        }
        // Settings are stored before the result is known, so prepare sees them even when session
        // creation fails.
        mPublishSettings = publishSettings;
        int sessionId = mPublish.createPublishSesion(publishSettings);
        
        // Only a positive id counts as success, and only then are events routed back here and the
        // state moved to INIT, which start requires.
        if (sessionId > 0) {
            mPublish.setPublishCallBack(this);
            playState = PLAY_LIVE_INIT;
        }
        return sessionId;
    }

    /**
     * Prepare Push
     * 
     */
    public int prepare() {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "prepare");
        }
        
        // A resumed push skips scheduling entirely.
        if(mResumePush){
            if (Logger.LOG_ENABLE) {
                Logger.e(TAG, "Resume push, no need prepare.");
            }
            return -1;
        }
        
        if (mLiveCloudConfig == null) {
            throw new NullPointerException("LiveCloudConfig is null");
        }
        if (mPublishSettings == null) {
            throw new NullPointerException("Publishsetting is null");
        }
        // File-only output has no server to schedule.
        if (mPublishSettings.getOnlyToFile() == 1) {
            if (Logger.LOG_ENABLE) {
                Logger.e(TAG, "MP4 Recorder, no need prepare.");
            }
            return -1;
        }
        
        // Without a test URL, and unless the cid contains the fixed marker, the other default
        // schedule address is used.
        if(mSetScheduleUrl == false && !getConfig().getCid().contains("bralefen")){
            mUrl = "http://g.schedule.example/";
        }
        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "Schedule url is " + mUrl);
        }
        // Scheduling is asynchronous and its result arrives later through this callback, so every
        // path that does not throw returns -1.
        Schedule.scheduleDoscheduling(getConfig().getSid(), mUrl, 0,0,0, userData,
                1, mProto, null, null, mLiveCloudConfig.getSign(), new ScheduleCallBack() {
                    @Override
                    public void scheduleState(int event, String sid, ServerAddrs serverAddr) {
                        if (Logger.LOG_ENABLE) {
                            Logger.e(TAG, "scheduleState enent=" + event + " sid=" + sid);
                        }
                        if (serverAddr != null && Logger.LOG_ENABLE) {
                            Logger.e(TAG, serverAddr.toString());
                        }
                        if (event == Schedule.EVENT_SUCCESS) {
                            // Success is forwarded only for proto 2 or 3 with a non-null address;
                            // any other protocol produces no callback.
                            if (callBack != null && serverAddr != null && (serverAddr.getProto() == 2 || serverAddr.getProto() == 3)) {
                                callBack.scheduleCallback(mPublish.getSessionID(), serverAddr.getProto(),
                                        serverAddr.getSn(), serverAddr.getAppKey(), serverAddr.getMainAddr());
                            }
                        }else if (event == Schedule.EVENT_FAILED) {
                            if (callBack != null) {
                                // Failure is reported as proto 0 with null sn, key and address.
                                callBack.scheduleCallback(mPublish.getSessionID(), 0, null, null, null);
                            }
                        }
                    }
                });
        return -1;
    }

    /**
     * Sends media settings to the session. ret stays -1 when either the settings or the session is
     * missing, so those cases also raise error type 1000 with code -1; sessionId 0 marks an error
     * not tied to a session.
     */
    private void setMediaSetting(MediaSettings mediaSettings) {
        int ret = -1;
        if (mediaSettings != null && mPublish != null) {
            ret = Publish.setMediaSetting(mPublish.getSessionID(), mediaSettings);
        }
        if (ret != 0) {
            if (mPublish != null) {
                doErrorCallback(mPublish.getSessionID(), 1000, ret, null);
            }else{
                doErrorCallback(0, 1000, ret, null);
            }
        }
    }

    /**
     * set data input
     * 
     * @param context mContext
     * @param inputType 0 相机视频；2 文件视频
     * @param camera 系统相机
     * @param mediaSettings 媒体设置
     * @throws NullPointerException
     */
    public void setInput(Context context, int inputType, Camera camera, MediaSettings mediaSettings) {
        if (mediaSettings == null) {
            throw new NullPointerException("MediaSettings is null");
        }
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "setInput inputVideoType=" + inputType);
        }

        // The context is kept for resumeAudioRecorder; an inputType other than transport or camera
        // stores only this context and sets up nothing.
        mContext = context;
        // Transport input creates no camera, so initVideoInputCallBack attaches a callback only
        // when a camera input is left from an earlier camera setup that stop has not cleared.
        if (inputType == InputInfo.INPUT_TYPE_TRANSPORT) {
            // Stored before isNeedAudioEncode below, which reads it.
            mMediaSettings = mediaSettings;
            setMediaSetting(mediaSettings);

            initVideoInputCallBack();
            
            if(isNeedAudioEncode()){
                if (mAudioInput == null) {
                    mAudioInput = new AudioInput();
                }
                initAudioInputCallBack();
                mAudioInput.init(context, mMediaSettings);
            }
           
            
        } else if (inputType == InputInfo.INPUT_TYPE_CAMERA) {
            if (mVideoInput == null) {
                mVideoInput = new CameraInput();
            }
            
            // The preview is started before the camera is stored in the settings and before those
            // settings reach the session.
            if(camera != null){
                camera.startPreview();
            }
            setMediaSetting(mediaSettings);
            
            mediaSettings.setCamera(camera);
            
            initVideoInputCallBack();

            // Must be assigned before doPreview and mVideoInput.init use the settings, and before
            // isNeedAudioEncode dereferences them.
            mMediaSettings = mediaSettings;

            doPreview(camera);

            mVideoInput.init(context, mMediaSettings);
            
            // Audio capture is created once and reused, and its callback is attached before init.
            if(isNeedAudioEncode()){
                if (mAudioInput == null) {
                    mAudioInput = new AudioInput();
                }
                initAudioInputCallBack();
                mAudioInput.init(context, mMediaSettings);
            }

        } 
    }
    
    /**
     * Audio is captured and encoded here only for input format 4096 with output format 0; setInput
     * must have stored mMediaSettings first.
     */
    private boolean isNeedAudioEncode(){
        return mMediaSettings.getInputAudioFormat() == 4096 && mMediaSettings.getOutputAudioFormat() == 0;
    }

    @Deprecated
    private boolean doPreview(Camera camera) {
        // Binds the camera preview to displayView when it is a SurfaceView or TextureView; returns
        // false for a null view, any other view type, or when binding throws.
        if (displayView == null) {
            return false;
        }
        if (displayView instanceof SurfaceView) {
            try {
                camera.setPreviewDisplay(((SurfaceView) displayView).getHolder());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else if (displayView instanceof TextureView) {
            try {
                camera.setPreviewTexture(((TextureView) displayView).getSurfaceTexture());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 开始推流
     */
    public void start() {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "start");
        }
        // Start works only right after a successful createSession; in any other state, including
        // on a second call, it returns with no effect.
        if (playState != PLAY_LIVE_INIT) {
            return;
        }

        if (mLiveCloudConfig != null) {
            Stats.pubOpen(mLiveCloudConfig.getSid());
        }
        // open timer
        initTimer();
        
        if (mVideoInput != null) {
            mVideoInput.start();
        }
        if (mAudioInput != null) {
            mAudioInput.start();
        }

        // The state becomes START before connecting, so frames arriving now are dropped until
        // event type 7 arrives.
        playState = PLAY_LIVE_START;

        connect();
    }

    /**
     * Same as stop(type, false).
     */
    public synchronized void stop(int type) {
        stop(type, false);
    }
    
    public synchronized void stop(int type, boolean quick) {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "stop");
        }
        
        // Teardown runs once, and a repeated stop only cancels the timer again. The camera input
        // is stopped synchronously here, while the session and audio are released on separate
        // threads given this object, the type and the quick flag.
        if (playState != PLAY_LIVE_STOP) {
            playState = PLAY_LIVE_STOP;

            if (mVideoInput != null) {
                mVideoInput.stop();
                mVideoInput.unInit();
                mVideoInput = null;
            }
            
            if (mVideoInputCallBack != null) {
                mVideoInputCallBack = null;
            }

            new PublishReleaseThread(this, type, quick).start();
            
            new AudioInputReleaseThread(this).start();
        }

        // close timer
        unInitTimer();
    }

    /**
     * Set recorder CallBack
     * 
     * @param recorderCallBack
     */
    public void setCallBack(RecorderCallBack recorderCallBack) {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "setCallBack");
        }
        callBack = recorderCallBack;
    }

    /**
     * Set recorder State CallBack
     * @param recorderStateCallBack
     */
    public void setRecorderStateCallBack(RecorderStateCallBack recorderStateCallBack){
    	this.recorderStateCallBack = recorderStateCallBack;
    }
    
    /**
     * 销毁
     */
    public void release() {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "release");
        }
        // Resets the state and clears the shared instance, but stops no input, timer or session;
        // stop is what tears those down.
        playState = PLAY_LIVE_UNINIT;

        if (displayView != null) {
            displayView = null;
        }
        mCloudRecorder = null;
    }

    /**
     * Video Data Input
     * 
     * @param data
     * @param dataLen
     * @param nTimestamp
     */
    public void videoInput(byte[] data, int dataLen, long nTimestamp) {
        // Video is encoded with type 1 only while connected; in every other state, including
        // paused, frames are dropped.
        if (mPublish != null) {
            if (playState == PLAY_STREAM_CONNECT) {
                mPublish.encode(data, dataLen, 1, nTimestamp);
            }else{
                if (Logger.LOG_ENABLE) {
                    Logger.d(TAG, "videoInput drop");
               }
            }
        }
    }

    /**
     * Audio Data Input
     * 
     * @param data
     * @param dataLen
     * @param nTimestamp
     */
    public void audioInput(byte[] data, int dataLen, long nTimestamp) {
        // Audio uses encode type 0 and the same connected-state gate as video.
        if (mPublish != null) {
            if (playState == PLAY_STREAM_CONNECT) {
                if (Logger.LOG_ENABLE) {
                    Logger.d(TAG, "audioInput audioLength=" + dataLen);
                }
                mPublish.encode(data, dataLen, 0, nTimestamp);
            }else {
                if (Logger.LOG_ENABLE) {
                    Logger.d(TAG, "audioInput drop");
               }
            }
        }

    }

    /**
     * Attaches one VideoInputCallback, created once until stop clears it, to the camera input;
     * does nothing without a camera input.
     */
    private void initVideoInputCallBack() {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "initVideoInputCallBack");
        }
        if (mVideoInput != null) {
            if (mVideoInputCallBack == null) {
                mVideoInputCallBack = new VideoInputCallback(this);
            }
            mVideoInput.setInputCallBack(mVideoInputCallBack);
        }
    }

    /**
     * The audio callback survives pauseRecorder, which lets resumeRecorder reattach the same
     * instance to a rebuilt input.
     */
    private void initAudioInputCallBack() {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "initAudioInputCallBack");
        }
        if (mAudioInput != null) {
            if (mAudioInputCallBack == null) {
                mAudioInputCallBack = new AudioInputCallback(this);
            }
            mAudioInput.setInputCallBack(mAudioInputCallBack);
        }
    }
    
    /**
     * Called from start. With respawn, a null payload or zero length is reported as error type
     * -201. Otherwise the session connects, and any non-zero result is reported as error type 6
     * with that result as the cloud code.
     */
    private void connect() {
        if (mResumePush) {
            if(Logger.LOG_ENABLE){
                Logger.d(TAG, "respawn");
            }
            if (mInfo == null || mLen == 0) {
                doErrorCallback(mPublish.getSessionID(), -201, -1, null);
            } else {
                mPublish.respawn(mInfo, mLen);
            }
        }else{
            if(Logger.LOG_ENABLE){
                Logger.d(TAG, "connect");
            }
            int ret = -1;
            if(mPublish != null){
                ret = mPublish.connect();
            }
            if(ret != 0){
                if(mPublish != null){
                    doErrorCallback(mPublish.getSessionID(), 6, ret, null);
                }else{
                    doErrorCallback(0, 6, ret, null);
                }
            }
        }
    }

    public void setMute(boolean mute) {
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "setMute=" + mute);
        }
        if (mAudioInput != null) {
            mAudioInput.setMute(mute);
        }
    }

    /**
     * Fills the given object from the session and returns the session's result, or -1 with no
     * session; speedTimer ignores this result.
     */
    private int getMediaTansportInfo(final MediaTransportInfo mediaTransportInfo){
        int ret = -1;
        if (mPublish != null) {
            ret = mPublish.getMediaTransportInfo(mediaTransportInfo); 
        }
        return ret;
    }
    
    /**
     * Sets the divisor used from the next timer tick and returns the speed from the last tick, so
     * a new time applies one call late. Values of 0 or less become 1, which also prevents division
     * by zero.
     */
    public int getUploadSpeed(int time){  // kb/s
        if (time <= 0) {
            speedTime = 1;
        }else {
            speedTime = time;
        }
        return speed;
    }
    
    public MediaTransportInfo getMediaTransportInfo(){
        return mMediaTransportInfo;
    }
    
    /**
     * Run by the timer each second. Example: bytes sent 300000, previous total 100000 and
     * speedTime 2 give 200000 / 2 = 100000, and 100000 / 1024 gives 97 KB. Any positive result
     * under 1024 becomes 1. A total lower than the last one resets the baseline to 0.
     */
    final void speedTimer(){
        if (mMediaTransportInfo == null) {
            mMediaTransportInfo = new MediaTransportInfo();
        }
        getMediaTansportInfo(mMediaTransportInfo);
        if (mMediaTransportInfo.getBytes_sent() < lastSendByte) {
            lastSendByte = 0;
        }
        long tempSpeed = (mMediaTransportInfo.getBytes_sent() - lastSendByte) / speedTime;
        lastSendByte = mMediaTransportInfo.getBytes_sent();
        if (tempSpeed <= 0) {
            speed = 0;
        }else if(tempSpeed < 1024){
            speed = 1;
        }else {
            speed = (int)(tempSpeed / 1024);
        }
    }
    
    /**
     * Samples at a fixed rate every 1000 ms, starting at once; a task is scheduled only when none
     * exists, so repeated calls do not stack tasks.
     */
    private void initTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new SpeedTimerTask(this);
            mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
            count = 0;
        }
    }
    
    /**
     * Both are nulled because a cancelled java.util.Timer cannot schedule again, so the next start
     * builds a new one.
     */
    private void unInitTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    
    /**
     * 
     * @param sessionId 当sessionId == 0 ,此错误不属于某个session对象
     * @param type
     * @param cloudCode
     * @param result 底层返回信息
     */
    public void doErrorCallback(int sessionId, int type, int cloudCode, String result) {
         /* recorder callback */
         if(callBack != null){ 
             callBack.recorderState(sessionId, type, cloudCode, result);
         }
    }
    
    /**
     * Stored by setCloudPreviewCallback in a package-visible field.
     */
    public interface CloudPreviewCallback {
        public void onPreviewFrame(byte[] data, int width, int height);
    }
    
    public void setCloudPreviewCallback(CloudPreviewCallback cloudPreviewCallback){
        mCloudPreviewCallback = cloudPreviewCallback;
    }
    /**
     * 设置配置文件,含有从云平台获取的信息
     * 
     * @param liveCloudConfig
     */
    public void setConfig(LiveCloudConfig liveCloudConfig) {
        // Must be set before createSession and prepare, which throw without it.
        mLiveCloudConfig = liveCloudConfig;
    }

    public LiveCloudConfig getConfig() {
        return mLiveCloudConfig;
    }
    
    /**
     * RecorderCallBack
     */

    @Override
    public void recorderState(int sessionId, int type, int cloudCode, String result) {
        // Every session event goes to the caller first. Type 7 then marks the stream connected and
        // enables encoding, and type 101 also goes to the state callback without the result text.
        if (callBack != null) {
            if (Logger.LOG_ENABLE) {
                Logger.e(TAG, "recorderState pubEvent=" + type);
            }
            callBack.recorderState(sessionId, type, cloudCode, result);
        }

        if (type == 7) {
            playState = PLAY_STREAM_CONNECT;
        }else if(type == 101){
            if (recorderStateCallBack != null) {
                recorderStateCallBack.recorderState(sessionId, type, cloudCode);
            }
        }
    }
    
    @Deprecated
    @Override
    public void snCallback(int sessionId, String sn) {
        if (callBack != null) {
            callBack.snCallback(sessionId, sn);
        }
    }
    
   
    /**
     * 
     * @param isEnable 是否打开，广告水印
     * @return 通常返回true
     */
    public boolean setWaterMarkState(boolean isEnable){
        // Returns true once the call reaches the session, and false only when no session exists.
        if (mPublish != null) {
            mPublish.setWaterMarkState(isEnable);
            return true;
        }
        return false;
    }
    
    /**
     * bitmap的宽高必须是2的倍数，否则返回false
     * @param iBitmap 如果bitmap有旋转角度，不是0，请传参rotation，<br>
     *   必须带透明通道，ARGB是Api自带转NV21
     * @param left 左上角x坐标偏移量
     * @param top  左上角y坐标偏移量
     * @param rotation logo图片的旋转角度。一般不使用
     * @return 是否添加成功
     */
    public boolean addWaterMark(Bitmap iBitmap, int left, int top, int rotation) {
        if (mPublish != null) {
            // A non-zero rotation builds a rotated copy about the center and recycles the caller's
            // bitmap, so the original must not be used afterwards.
            if(rotation != 0){
               Matrix matrix = new Matrix();
               matrix.setRotate(rotation, iBitmap.getWidth() / 2.0f, iBitmap.getHeight() / 2.0f);
               Bitmap rotateImg = Bitmap.createBitmap(iBitmap, 0, 0, iBitmap.getWidth(), iBitmap.getHeight(), matrix, true);
               iBitmap.recycle();
               iBitmap = rotateImg;
            }
            
            // Checks apply to the rotated image. On these false returns the current bitmap is not
            // recycled.
            if(!iBitmap.hasAlpha()){
                return false;
            }
            
            int bmpWidth = iBitmap.getWidth();
            int bmpHeight = iBitmap.getHeight();
            if (bmpWidth % 2 != 0 || bmpHeight % 2 != 0) {
                return false;
            }
            int[] pixels = new int[bmpWidth * bmpHeight];
            iBitmap.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
            
            // NV21 holds full-size luma plus interleaved chroma at half that size: a 100x50 logo
            // needs 5000 + 2500 = 7500 bytes, plus a separate 5000-byte alpha plane.
            byte[] bytesY = new byte[bmpWidth * bmpHeight * 3 / 2];
            byte[] bytesA = new byte[bmpWidth * bmpHeight];
        
            WaterMarker.transformARGB2NV21(bytesY, bytesA, pixels, bmpWidth, bmpHeight);

            // Recycled after conversion, so the bitmap passed in is unusable after a successful
            // call.
            iBitmap.recycle();
            
            mPublish.addWaterMark(bytesY, bytesA, left, top, bmpWidth, bmpHeight);
            return true;
        }
        return false;
    }

    /**
     * Remove All WaterMark
     */
    public boolean removeAllWaterMark() {
        if (mPublish != null) {
            mPublish.removeAllWaterMark();
            return true;
        }
        return false;
    }
    
    /**
     * 外部设置自动码率的调整<br>
     * @param state 大于0时开启自动调整，否则关闭
     */
    public void setAutoAdjustState(int state){
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "setAutoAdjustState="+state);
        }
        // With no session the request is dropped and the stored flag keeps its previous value.
        if (mPublish != null) {
            this.autoAdjustState = (state >0) ? true : false;
            mPublish.setAutoAdjust(autoAdjustState);
        }
    }
    
    /**
     * 获取自动码率调整状态
     * @return
     */
    public boolean getAutoAdjustState() {
        return autoAdjustState;
    }

    public int getAdjustBitrate() {
        // Reports 0 when no session exists.
        int ret = 0;
        if (mPublish != null) {
            ret = mPublish.getAdjustBitrate();
        }
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "getAdjustBitrate="+ret);
        }
        return ret;
    }


    /**
     * Force reconnect again
     * @param srvV
     * @param key
     * @param port
     */
    public void forceReconnect(String srvV, String key, short port){
        // Ignored when no session exists.
        if (mPublish != null) {
            if (Logger.LOG_ENABLE) {
                Logger.d(TAG, "forceReconnect sid="+srvV+" ip="+key+", port="+port);
            }
            mPublish.forceReconnect(srvV, key, port);
        }
    }
    
    /**
     * Set Respawn Info
     * @param info
     * @param len
     */
    public void setRespawn(String info, int len){
        if (Logger.LOG_ENABLE) {
            Logger.d(TAG, "setRespawn len="+len);
        }
        // Read by connect on the next start when respawn is enabled.
        mInfo = info;
        mLen = len;
    }
    
    /**
     * set userData for schedule
     * @param userData
     */
    public void setScheduleUserData(String userData){
        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "setScheduleUserData="+userData);
        }
        // Sent with the next scheduling request made by prepare.
        this.userData = userData;
    }

    public void sendUserData(byte[] data, boolean isKeyframe) {
        // Null data is ignored, and the whole array length is sent.
        if (mPublish != null && data != null) {
            mPublish.sendUserData(data, data.length, isKeyframe);
        }
    }
    
    /**
     * GetLivePushStatus
     * @return
     */
    public int getLivePushStatus(){
        if (mPublish == null) {
            // -3 signals that no session exists yet.
            return -3;
        }
        return mPublish.getLivePushStatus();
    }
    
    /**
     * 暂停音频数据编码发送
     */
    public void pauseRecorder(){
        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "pauseRecorder state="+playState+" mAudioInput="+mAudioInput);
        }
        if (playState == PLAY_LIVE_PAUSE) {
            return;
        }
        
        // Pausing releases the audio input entirely rather than just stopping it, and leaving the
        // connected state drops incoming video too.
        playState = PLAY_LIVE_PAUSE;
        if (mAudioInput != null) {
            mAudioInput.stop();
            mAudioInput.unInit();
            mAudioInput = null;
        }
        if (mPublish != null) {
            mPublish.pause();
        }
    }
    
    final void resumeAudioRecorder(){
        // Rebuilds the audio input that pauseRecorder released, when the settings need audio, and
        // then resumes; resumeRecorder attaches the callback before start.
        if(isNeedAudioEncode()){
            if (mAudioInput == null) {
                mAudioInput = new AudioInput();
            }
            mAudioInput.init(mContext, mMediaSettings);
        }
        resumeRecorder();
    }
    
    /**
     * 继续推音频流，注意！！！继续编码音频调用该接口
     */
    public void resumeRecorder(){
        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "resumeRecorder state="+playState+" mAudioInput="+mAudioInput);
        }
        // Only a paused recorder resumes, and the state goes straight to connected, so encoding
        // restarts at once. Audio restarts only if an input exists, which after pauseRecorder
        // needs resumeAudioRecorder.
        if (playState != PLAY_LIVE_PAUSE) {
            return;
        }
        
        playState = PLAY_STREAM_CONNECT;
        if (mAudioInput != null) {
            mAudioInput.setInputCallBack(mAudioInputCallBack);
            mAudioInput.start();
        }
        if (mPublish != null) {
            mPublish.resume();
        }
    }
    
    @Override
    public void onEncodedMessage(int sessionId, int msgType, ByteBuffer byteBuffer,
            int byteOffsetPos, long timestamp) {
        // Forwards the shared buffer from startRecordAAC rather than the byteBuffer argument, and
        // forwards nothing before that buffer exists.
        if (callBack != null && mAACByteBuffer != null) {
            callBack.onEncodedMessage(sessionId, msgType, mAACByteBuffer, byteOffsetPos, timestamp);
        }
    }
    
    /**
     * Capacity of the direct buffer shared with the session's AAC recording.
     */
    private int AAC_BUFFER_SIZE = 4096;
    private ByteBuffer mAACByteBuffer = null;
    
    /**
     * 开启AAC录制
     */
    public void startRecordAAC() {
        try {
            // The direct buffer is allocated once and reused across starts; the current time in
            // milliseconds is passed with it.
            if (mAACByteBuffer == null) {
                mAACByteBuffer = ByteBuffer.allocateDirect(AAC_BUFFER_SIZE); // 创建直接缓存
            }
            
            if (mPublish != null) {
                mPublish.startRecordAAC(mAACByteBuffer, AAC_BUFFER_SIZE, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 停止AAC录制
     * 
     */
    public void stopRecordAAC() {
        // Failures are printed and swallowed, so callers get no error signal.
        try {
            if (mPublish != null) {
                mPublish.stopRecordAAC();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void test_setSchedulingUrl(String u){
        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "Set Schedule url="+u);
        }
        // The flag stops prepare from replacing this URL.
        mUrl = u;
        mSetScheduleUrl = true;
    }
    
    public void test_setProto(int proto){
        mProto = proto;
    }

    /**
     * Schedule results are delivered through the callback created in prepare, so this one has an
     * empty body.
     */
    @Override
    public void scheduleCallback(int sessionId, int proto, String sn, String appKey, String mainAddr) {
    }
  
}
