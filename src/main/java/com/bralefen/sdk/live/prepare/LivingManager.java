/*
 * Base controller for one broadcast: the constructor reads launch options from a Bundle, builds
 * the camera and encoder helpers through subclass factory methods, and starts a one-second timer
 * that counts liveData.duration. Recorder state changes arrive through RecorderEventForwarder, are
 * posted to handler and reach handleMessage, where event 7 sends the server start request and a
 * fixed set of other events ends the broadcast. The start, pause, resume, stop and wallet requests
 * share liveData, whose liveId is filled in by UploadLiveInfoListener. Subclasses supply
 * startLive, startRecording and stopRecording.
 */
package com.bralefen.sdk.live.prepare;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjbase.location.Location;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.JsonObjectRequest;
import com.bralefen.sdk.hjbase.utils.IHandler;
import com.bralefen.sdk.hjbase.utils.ITimerTask;
import com.bralefen.sdk.hjbase.utils.WeakHandler;
import com.bralefen.sdk.hjbase.utils.WeakTimerTask;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.camera.CameraManager;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.login.LiveLogin;
import com.bralefen.sdk.live.settings.RecordSettings;
import com.bralefen.sdk.live.watermark.WaterMarkManager;
import com.bralefen.sdk.liveinteract.secretlive.bean.SecretLiveBean;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Stats;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public abstract class LivingManager implements IHandler, ITimerTask {

    protected static final int MSG_EVENT = 1;

    protected static final String TAG = "LivingManager";

    /**
     * Receives the messages that RecorderEventForwarder posts; they are handled by handleMessage
     * on this object.
     */
    public final WeakHandler handler = new WeakHandler(this);

    private Timer timer;
    private TimerTask timerTask;

    protected final Context context;

    private boolean canLocation;
    /**
     * Caption sent with the start request and passed to onLiveStarted; prefixed with
     * LiveConfig.tagName and a space when that tag is set.
     */
    String content;
    /**
     * May be null; each use of this field checks for null before calling it.
     */
    PreviewCallback listener;

    private boolean frontCamera;

    /**
     * Created by initRecorder and cleared by releaseRecorder; the methods that use it check for
     * null first.
     */
    protected LiveCloudRecorder recorder;
    /**
     * Taken from the recorder in initRecorder; its sid is reported to Stats when the broadcast
     * fails, and releaseRecorder does not clear it.
     */
    protected LiveCloudConfig config;

    public CameraManager cameraController;

    protected final LiveInfo liveData;

    protected RecordSettings encoderManager;

    protected SecretLiveBean secretLive;

    /**
     * Latitude and longitude are read once in the constructor and sent as the point parameter of
     * the start request.
     */
    private double latitude;

    private double longitude;

    /**
     * Zero means no topic; the start request sends tid only when it is nonzero.
     */
    private int tid;

    protected boolean recordingReady;

    /**
     * Set by subclasses once recorder.start() has run; reset by releaseRecorder so the next
     * startRecording builds a fresh recorder instead of resuming.
     */
    protected boolean started;

    /**
     * Tracked here rather than read back from the recorder, so it flips even while no recorder
     * exists.
     */
    protected boolean muted;

    /**
     * Fixed at 0 here and passed unchanged to every setInput call in the subclass.
     */
    protected final int inputType;

    public LivingManager(Context context, Bundle bundle, PreviewCallback listener) {
        this.context = context;
        this.liveData = new LiveInfo();
        // A null bundle leaves sn, userSign, location, content and secretLive null, tid at 0 and
        // both camera and location flags false.
        if (bundle != null) {
            liveData.location = bundle.getString("LOC");
            liveData.sn = bundle.getString("SN");
            liveData.userSign = bundle.getString("USIGN");
            tid = bundle.getInt("TID", 0);
            canLocation = bundle.getBoolean("IS_CAN_LOCATION", false);
            // Example: tag "#x" and CONTENTS "hello" give content "#x hello".
            if (!TextUtils.isEmpty(LiveConfig.tagName)) {
                content = LiveConfig.tagName + " " + bundle.getString("CONTENTS");
            } else {
                content = bundle.getString("CONTENTS");
            }
            frontCamera = bundle.getBoolean("IS_FRONT_CAMERA", false);
            secretLive = bundle.getParcelable("SECRET");
            LogUtils.f("live", "create live manager, sn=" + liveData.sn + ", content=" + content);
        }

        inputType = 0;

        // These factories run inside the base constructor, before any subclass field initializers,
        // so overrides can rely only on their arguments.
        cameraController = createCameraController(context, listener);
        cameraController.setPreferFront(frontCamera);

        encoderManager = createEncoderManager(liveData, cameraController);
        encoderManager.setHwEncoderPriority(LiveConfig.useHardwareEncoder);

        // The timer starts at construction, not at startLive, so duration counts seconds since
        // this manager was made; first tick after 1 s, then every 1 s until stopLive cancels it.
        timer = new Timer();
        timerTask = new WeakTimerTask(this);
        timer.schedule(timerTask, 1 * 1000, 1 * 1000);

        // Until this line the listener field is still null; the factories above receive the
        // listener as an argument instead.
        this.listener = listener;
        latitude = Location.getLatitude();
        longitude = Location.getLongtitude();
    }

    protected abstract CameraManager createCameraController(Context context, PreviewCallback listener);

    protected abstract RecordSettings createEncoderManager(LiveInfo liveData, CameraManager cameraController);

    public LiveInfo getLiveData() {
        return liveData;
    }

    public SecretLiveBean getSecretLive() {
        return secretLive;
    }

    public abstract boolean startLive();

    /**
     * Sends the pause request, which is skipped while liveId is empty, then pauses the recorder;
     * always returns true.
     */
    public boolean pauseLive() {
        netPauseLive();
        if (recorder != null) {
            recorder.pauseRecorder();
        }
        return true;
    }

    public abstract void startRecording();

    public abstract void stopRecording();

    /**
     * Cancels the timer so liveData.duration stops growing, then reports the secret-live event
     * with it. It neither releases the recorder nor sends the stop request;
     * TextureLivingManager.stopRecording does that first.
     */
    public boolean stopLive() {
        // A cancelled Timer cannot be scheduled again, so duration counting cannot restart on this
        // manager.
        timerTask.cancel();
        timer.cancel();

        if (secretLive != null && secretLive.isSecretLive()) {
            EventAgentWrapper.onSecretLiveEvent(AppConfig.getAppContext(), secretLive.getSecretEvent(),
                    LiveLogin.getUserId(), Build.MODEL, liveData.duration);
        }

        return true;
    }

    /**
     * Returns false and changes nothing when a recorder already exists; otherwise creates one,
     * keeps its config, routes its events to handler and registers it with WaterMarkManager.
     */
    protected boolean initRecorder() {
        if (recorder != null) {
            return false;
        }
        LiveCloudRecorder.init();
        recorder = LiveCloudRecorder.staticCreate(false);
        config = recorder.getConfig();
        recorder.setCallBack(new RecorderEventForwarder(this));
        recorder.setCloudPreviewCallback(new PreviewFrameCallback(this));
        WaterMarkManager.getInstance().setRecorder(recorder);
        return true;
    }

    /**
     * Clearing started sends the next startRecording down the fresh-start path, and
     * WaterMarkManager is detached so it stops holding the released recorder.
     */
    protected void releaseRecorder() {
        if (recorder != null) {
            recorder.stop(0);
            recorder.release();
            recorder = null;
            started = false;
            WaterMarkManager.getInstance().setRecorder(null);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_EVENT:
                // arg1 holds the recorder event code and arg2 its error code, as packed by
                // RecorderEventForwarder.
                int event = message.arg1;
                int error = message.arg2;
                switch (event) {
                    // recorder events treated as a connection failure
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 11:
                    case 1000:
                        onConnectFail(event, error);
                        break;
                    // Event 7 sends the server start request; its reply sets liveId through
                    // UploadLiveInfoListener.
                    case 7:
                        netStartLive();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Logs both codes, shows the network toast, then ends the broadcast through onLiveError.
     */
    private void onConnectFail(int eventCode, int errorCode) {
        LogUtils.f(TAG, "connectFail: eventCode=" + eventCode + ",errorCode = " + errorCode);
        ToastUtils.showShort(context.getApplicationContext(), context.getString(R.string.hj_ui_network_disabled));
        onLiveError();
    }

    /**
     * Reports the stop to Stats when a config exists, tells the listener the broadcast ended, then
     * calls stopRecording, which in TextureLivingManager releases camera and recorder and sends
     * the stop request.
     */
    protected void onLiveError() {
        if (config != null) {
            Stats.userStop(config.getSid());
        }
        if (listener != null) {
            listener.onLiveEnded();
        }
        stopRecording();
    }

    /**
     * No request goes out until the start reply has set liveId.
     */
    protected void netPauseLive() {
        if (TextUtils.isEmpty(liveData.liveId)) {
            return;
        }
        String url = HttpConstant.FEED.livePause;
        JsonObjectRequest request = new JsonObjectRequest(1, url, new PauseLiveListener(this));
        request.addPostParameter("liveid", liveData.liveId);
        HttpClient.addRequest(request);
    }

    /**
     * Unlike pause and stop, a missing liveId here ends the broadcast; a failed reply does the
     * same through ResumeLiveListener.
     */
    protected void netResumeLive() {
        if (TextUtils.isEmpty(liveData.liveId)) {
            LogUtils.d(TAG, "netRequestResumeLive: liveId=" + null);
            onLiveError();
            return;
        }
        String url = HttpConstant.FEED.liveResume;
        JsonObjectRequest request = new JsonObjectRequest(1, url, new ResumeLiveListener(this));
        request.addPostParameter("liveid", liveData.liveId);

        HttpClient.addRequest(request);
    }

    /**
     * duration is sent as decimal seconds, e.g. 125 becomes "125".
     */
    protected void netStopLive(int duration) {
        if (TextUtils.isEmpty(liveData.liveId)) {
            return;
        }
        String url = HttpConstant.FEED.liveStop;
        JsonObjectRequest request = new JsonObjectRequest(1, url,
                new StopLiveListener(this));
        request.addPostParameter("liveid", liveData.liveId);
        request.addPostParameter("duration", String.valueOf(duration));
        HttpClient.addRequest(request);
    }

    /**
     * The user token is appended to the URL query; PocketListener writes the returned income into
     * liveData.
     */
    final void netGetWallet() {
        HttpClient.addRequest(new JsonObjectRequest(HttpConstant.WALLET.getWallet + "&token="
                + LiveLogin.getUserToken(), new PocketListener(this)));
    }

    /**
     * Builds the start request from launch options, camera codec size, network type, cached
     * coordinates and location fields, plus privacy settings when present.
     */
    protected void netStartLive() {
        String url = HttpConstant.FEED.liveStart;

        JsonObjectRequest request = new JsonObjectRequest(1, url, new UploadLiveInfoListener(this));
        request.addPostParameter("sn", liveData.sn);
        request.addPostParameter("usign", liveData.userSign);
        request.addPostParameter("content", content);
        // Longitude comes first: longitude 12.5 and latitude 41.9 give "12.5,41.9".
        request.addPostParameter("point", longitude + "," + latitude);
        request.addPostParameter("network",
                NetworkUtils.getNetWorkTypeToString(context.getApplicationContext()));
        request.addPostParameter("width", String.valueOf(cameraController.getPreviewSize().codecWidth));
        request.addPostParameter("height", String.valueOf(cameraController.getPreviewSize().codecHeight));

        request.addPostParameter("province", Location.getLocationProvince());
        request.addPostParameter("city", Location.getLocationCity());
        request.addPostParameter("district", Location.getLocationDistrict());
        request.addPostParameter("location", Location.getLocationLoc());
        // Y when the bundle allowed location, else N; the province, city, district and location
        // values above are sent in both cases.
        request.addPostParameter("position", canLocation ? "Y" : "N");

        if (tid != 0) {
            request.addPostParameter("tid", String.valueOf(tid));
        }

        // Without secret-live settings in the bundle, no privacy fields are sent.
        if (secretLive != null) {
            request.addPostParameter("privacy", secretLive.type != SecretLiveBean.SECRET_TYPE_NORMAL ? "Y" : "N");

            JSONObject object = new JSONObject();
            String extend = "";
            try {

                // Each restricted type becomes a JSON object, e.g. a password type with password
                // "abc" gives {"type":1,"password":"abc"}; any other type leaves extend empty.
                switch (secretLive.type) {

                    case SecretLiveBean.SECRET_TYPE_LEVEL:
                        object.put("type", 3);
                        object.put("level", secretLive.level);
                        extend = object.toString();
                        break;

                    case SecretLiveBean.SECRET_TYPE_PASSWORD:
                        object.put("type", 1);
                        object.put("password", secretLive.password);
                        extend = object.toString();
                        break;

                    case SecretLiveBean.SECRET_TYPE_TICKET:
                        object.put("type", 2);
                        object.put("price", secretLive.ticket);
                        extend = object.toString();
                        break;

                }

            } catch (Throwable t) {
                // A JSON failure is only printed; extend then stays empty and the request goes out
                // without privacy_extends.
                t.printStackTrace();
            }

            if (!TextUtils.isEmpty(extend)) {
                request.addPostParameter("privacy_extends", extend);
            }

        }
        HttpClient.addRequest(request);

    }

    /**
     * Runs on the Timer's background thread, so the increment and onDurationChanged happen off the
     * main thread.
     */
    @Override
    public void timerTaskRun() {
        liveData.duration++;
        if (listener != null) {
            listener.onDurationChanged(liveData.duration);
        }
    }

    /**
     * Returns the new state: from unmuted it calls setMute(true) and returns true.
     */
    public boolean toggleMute() {
        if (muted) {
            if (recorder != null) {
                recorder.setMute(false);
            }
        } else {
            if (recorder != null) {
                recorder.setMute(true);
            }
        }
        muted = !muted;
        return muted;
    }

    /**
     * Does nothing without an open camera, and shows a toast instead of switching when the device
     * has no front camera.
     */
    public void switchCamera() {
        if (cameraController == null || cameraController.getCamera() == null) {
            return;
        }
        if (!cameraController.hasFrontCamera()) {
            ToastUtils.showShort(context, R.string.hj_ui_live_error_camera_no_front);
            return;
        }
        cameraController.switchCamera();
    }

    public boolean hasFrontCamera() {
        return cameraController.hasFrontCamera();
    }

    public boolean isFrontCamera() {
        return cameraController.isFrontCamera();
    }

    public void turnOffFlash() {
        cameraController.turnOffTorch();
    }

    public void turnOnFlash() {
        cameraController.turnOnTorch();
    }

    /**
     * Returns the opposite of the state read before switching, without reading the torch again.
     */
    public boolean toggleFlash() {
        boolean on = isFlashOn();
        if (on) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
        return !on;
    }

    public boolean isFlashOn() {
        return cameraController.isTorchOn();
    }

    /**
     * In glasses mode the preview size is used as is; otherwise width and height swap, so a
     * 1280x720 preview gives width 720. Needs an open camera.
     */
    protected int getPreviewWidth() {
        Camera.Size size = cameraController.getCamera().getParameters().getPreviewSize();
        if (SDKCore.getInstance().isGlassesMode) {
            return size.width;
        } else {
            return size.height;
        }
    }

    /**
     * Uses the same swap rule: a 1280x720 preview gives height 1280 outside glasses mode.
     */
    protected int getPreviewHeight() {
        Camera.Size size = cameraController.getCamera().getParameters().getPreviewSize();
        if (SDKCore.getInstance().isGlassesMode) {
            return size.height;
        } else {
            return size.width;
        }
    }

}
