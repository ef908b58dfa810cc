/*
 * Records the screen into an mp4 through one shared instance. The host activity grants
 * MediaProjection access, and the screen is mirrored at a reduced scale into an ImageReader on a
 * background handler thread. Throttled RGBA frames go to a FrameListener while a UIPlayer is
 * configured to write the file into captureDir. start checks storage and asks for permission,
 * onActivityResult obtains the projection, tryStart waits each second for readyToStart, realStart
 * builds and prepares the player, and onCtrlPrepared starts the player and the state listeners.
 * finish and abandon stop capture through stopCapture; onCtrlCompletion or onCtrlError then
 * reports a RecordResult on the UI thread, and resetState clears the session. The atomic flags
 * working, started and ctrlPrepared are read and written from the UI thread, the handler thread
 * and player callbacks, and several configuration setters refuse changes once started is set.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.support.annotation.Keep;
import android.support.v4.util.Pools;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;

import com.alvotec.UIPlayer;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.hjbase.utils.JobWorker;
import com.bralefen.sdk.liveplay.R;
import com.interf.CtrlCallback;
import com.interf.CtrlListener;
import com.ralrito.logging.Logger2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements CtrlCallback so the UIPlayer created in realStart reports prepare, completion and
 * error back here. NewApi lint is suppressed for the whole class; the entry points that touch the
 * projection check isSupported first.
 */
@SuppressLint("NewApi")
public class RecordManager implements CtrlCallback {
    /**
     * MEDIA_STYLE_DEFAULT and MEDIA_STYLE_SCREEN are both 5, and realStart passes
     * MEDIA_STYLE_DEFAULT to both createPlayer and buildParams.
     */
    public static final int MEDIA_STYLE_DEFAULT = 5;
    private static final int ENCODE_PARAM_12 = 12;
    private static final int ENCODE_PARAM_8 = 8;
    public static final int MEDIA_STYLE_SCREEN = 5;

    public static final int CODEC_STYLE_MEDIA = 3;
    /**
     * These are mutable public defaults. DEFAULT_SCALE sizes the mirror in init and replaces a
     * non-positive scale in setRegion, while DEFAULT_FPS seeds the fps field when the instance is
     * built.
     */
    public static int DEFAULT_FPS = 15;                            // default fps
    public static double DEFAULT_SCALE = 0.3;                         // default scale
    public static final int MODE_FIRST = 0x01, MODE_SECOND = 0x02;
    public static final int MODE_THIRD = 0x03, MODE_FOURTH = 0x04;
    public static final int KIND_FIRST = 0x01, KIND_SECOND = 0x02;
    private static final String TAG = "ScreenVideoRecorder";
    /**
     * The request code is drawn once per process in [0, 65535), so it fits in the 16 bits that
     * Activity request codes allow; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CODE = new Random().nextInt(65535);
    /**
     * Top-left corner of the recorded region in scaled pixels, set by setRegion; scaleRow turns
     * its y value into a byte offset within a frame.
     */
    Point offset = new Point(0, 0);
    UIPlayer player;
    String tagOne, tagTwo;
    String producerName, producerId;
    String appTag, appKey;
    RecordListener recordListener;
    /**
     * start raises working before the permission request, and failure, abandon or resetState
     * clears it. While it is set, a second start is refused, and finish requires it.
     */
    AtomicBoolean working = new AtomicBoolean(false);
    /**
     * started flips to true once in realStart and back in resetState; the capture dir, region, fps
     * and record listener setters refuse changes while it is set.
     */
    AtomicBoolean started = new AtomicBoolean(false);
    /**
     * ctrlPrepared limits onCtrlPrepared to one run per session and lets ImageListener pass frames
     * on only after the player has started.
     */
    AtomicBoolean ctrlPrepared = new AtomicBoolean(false);
    /**
     * stopCapture(true) sets stopRequested and then waits briefly for stopAck; start clears both
     * flags before a new session.
     */
    AtomicBoolean stopRequested = new AtomicBoolean(false);
    AtomicBoolean stopAck = new AtomicBoolean(false);
    String coverPath;
    /**
     * Logo pixels and size, handed to the player in onCtrlPrepared when the buffer is non-null and
     * the logo is enabled; destroy drops the buffer.
     */
    ByteBuffer logoBuffer;
    int logoWidth, logoHeight;
    MediaProjection mediaProjection;
    /**
     * Encoder frame size in scaled pixels: init sets it to the whole scaled screen, and setRegion
     * sets it to the scaled region.
     */
    int outputWidth, outputHeight;
    /**
     * instance
     */
    @SuppressLint("StaticFieldLeak")
    private static RecordManager INSTANCE;
    private VirtualDisplay virtualDisplay;
    private Activity activity;
    private MediaProjectionManager projectionManager;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * para about display
     */
    private int displayWidth, displayHeight;
    private int densityDpi;
    private Display display;
    private ImageReader imageReader;
    private FrameListener frameListener;
    /**
     * setRegion applies this scale to the screen and the region, and onCtrlPrepared scales
     * logoPosition with it; init leaves it untouched.
     */
    private double scale = DEFAULT_SCALE;
    private int fps = DEFAULT_FPS;
    /**
     * State listeners get onStart when the player starts and onStop when capture stops or fails.
     */
    private List<StateListener> stateListeners = new ArrayList<>();
    private final FrameQueue frameQueue = new FrameQueue();
    private String captureDir, outputPath;
    /**
     * resetAndSubmit clears this flag before queueing EndPictureTask; tryStart keeps retrying once
     * a second until it is set.
     */
    AtomicBoolean readyToStart = new AtomicBoolean(false);
    private boolean logoEnabled = true;
    /**
     * Logo inset from the top-right corner in unscaled pixels, converted with scale in
     * onCtrlPrepared.
     */
    private Point logoPosition = new Point(20, 85);
    private boolean initialized = false;
    /**
     * True when the pending permission request only renews the grant, as requestPermission does;
     * onActivityResult then tears down instead of starting.
     */
    private boolean pendingRestart = false;
    private Runnable retryStart = new RetryTask(this);
    /**
     * Wall-clock time of the last frame passed on, used by ImageListener to throttle frames to
     * fps; zero means no frame has arrived yet in this session.
     */
    private long lastFrameTime = 0;
    private int profile = 0;
    /**
     * Counts the frames that got past throttling in this session; it drives the skipFrames drop
     * and selects frame 3 as the cover.
     */
    private int frameCount = 0;
    private int skipFrames = 2;         // frames dropped before encoding begins

    boolean enabled = true;
    private CtrlListener ctrlListener = new PlayerCtrlHandler(this);
    private long startTime = 0;
    /**
     * abandonType selects the result that onCtrlCompletion and onCtrlError report; abandon sets it
     * and resetState sets it back to 0.
     */
    private int abandonType = 0;         // not abandon
    private String abandonMsg = "";

    /**
     * Values reported on a normal completion; finish overwrites them, and resetState restores code
     * 1, an empty message and extra 0.
     */
    private int resultCode = 1;
    private String resultMsg = "";
    private int resultExtra = 0;

    /**
     * Static bridges that let package helper tasks call the private loadAsset and closeQuietly
     * methods on a given manager.
     */
    static Bitmap loadAsset(RecordManager manager, String filename) {
        return manager.loadAsset(filename);
    }

    static void closeQuietly(RecordManager manager, Closeable closeable) {
        manager.closeQuietly(closeable);
    }

    /**
     * constructor.
     */
    private RecordManager() {
        // On unsupported devices no handler thread is created and handler stays null; the methods
        // that post to it check isSupported first.
        if (!isSupported())
            return;
        // The handler thread receives ImageReader, virtual display and projection callbacks as
        // well as posted tasks, which keeps frame work off the UI thread.
        handlerThread = new HandlerThread("ScreenCapturer");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * instance
     *
     * @return instance.
     */
    @Keep
    public static RecordManager getInstance() {
        // Checks again under the class lock, so concurrent first calls build only one instance.
        if (INSTANCE == null)
            synchronized (RecordManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new RecordManager();
            }
        return INSTANCE;
    }

    /**
     * whether record has started
     *
     * @return whether has started.
     */
    public boolean isStarted() {
        return started.get();
    }
    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获得屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    /**
     * init method
     *
     * @param activity activity
     * @return instance
     */
    public RecordManager init(Activity activity, String appTag, String appKey) {
        // init must run before a recording can start, because requestProjection returns false
        // until initialized is set and it also needs the activity stored here.
        if (!isSupported())
            return this;
        BaseProc.init();
        started.set(false);
        this.activity = activity;
        this.appTag = appTag;
        this.appKey = appKey;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        display = activity.getWindowManager().getDefaultDisplay();
        densityDpi = metrics.densityDpi;

        Point size = new Point();
        display.getSize(size);
        // The mirror size is the screen size times DEFAULT_SCALE, truncated: a 1080x1920 display
        // at 0.3 gives 324x576, which is also the output size until setRegion narrows it.
        displayWidth = (int) (size.x * DEFAULT_SCALE);
        displayHeight = (int) (size.y * DEFAULT_SCALE);

        outputWidth = displayWidth;
        outputHeight = displayHeight;

        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        initialized = true;
        initFrameListener();
        // Each call to init adds another RecordCodecCallback to stateListeners; only destroy
        // clears the list.
        initStateListener();
        submitInitJob();

        return this;
    }

    public void setLabels(String labelOne, String labelTwo) {
        this.tagOne = labelOne;
        this.tagTwo = labelTwo;
    }

    static Context appContext() {
        return AppConfig.getAppContext();
    }

    /**
     * whether support the screen recorder
     *
     * @return whether support the screen recorder
     */
    public static boolean isSupported() {
        // A device counts as supported only on API 21 or later, and only when some activity
        // resolves the screen capture intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager projectionManager = (MediaProjectionManager) appContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            Intent permissionIntent = projectionManager.createScreenCaptureIntent();

            ComponentName component = permissionIntent.resolveActivity(appContext().getPackageManager());

            return component != null;
        } else {
            return false;
        }
    }

    /**
     * request permission of screen recorder
     */
    public void requestPermission() {
        if (!isSupported())
            return;
        // Passing true marks the request as permission-only, so the result is not used to start
        // recording.
        requestProjection(true);
    }

    /**
     * request screen permission
     *
     * @param flag whether the result only releases the projection
     * @return is request sent.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean requestProjection(boolean flag) {
        if (!isSupported())
            return false;
        if (!initialized)
            return false;
        // The flag is stored before the activity checks, so a request that fails still leaves
        // pendingRestart set to this value.
        pendingRestart = flag;

        if (activity == null || activity.isFinishing())
            return false;
        try {
            // The result arrives in the host activity, which has to forward it to
            // onActivityResult.
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
            return false;
        }
    }

    /**
     * get capture dir
     *
     * @return capture dir
     */
    public String getCaptureDir() {
        return captureDir;
    }

    /**
     * set capture dir
     *
     * @param dir capture dir
     * @return instance
     */
    public RecordManager setCaptureDir(String dir) {
        if (!isSupported())
            return this;
        // The capture dir cannot change during a session because realStart has already built
        // outputPath from it.
        if (started.get())
            return this;
        captureDir = dir;

        if (dir != null) {
            final File file = new File(dir);
            // The directory is created on the handler thread, not on the caller's thread; a null
            // dir skips creation but still clears captureDir.
            handler.post(new DirCreator(this, file));
        }
        return this;
    }

    /**
     * set region of screen recorder.
     *
     * @param x      from x
     * @param y      from y
     * @param width  capture width
     * @param height capture height
     * @param scale2 scale
     * @return code
     */
    public RecordManager setRegion(int x, int y, int width, int height, double scale2) {
        if (!isSupported())
            return this;
        if (started.get())
            return this;
        Point point = new Point();
        display.getSize(point);

        // use the real screen height
        point.y = DisplayUtils.getRealHeight();

        // A scale of zero or less falls back to DEFAULT_SCALE.
        if (scale2 <= 0)
            scale2 = DEFAULT_SCALE;
        scale = scale2;
        // Example: screen width 1080, real height 2340 and scale 0.5 give a 540x1170 mirror, and
        // the region (0, 100, 1080, 600) gives a 540x300 output at offset (0, 50).
        displayWidth = (int) (point.x * scale2);
        displayHeight = (int) (point.y * scale2);

        outputWidth = (int) (width * scale2);
        outputHeight = (int) (height * scale2);

        offset.set((int) (x * scale2), (int) (y * scale2));

        // Changing the region clears readyToStart and queues EndPictureTask, so tryStart has to
        // wait for that job again.
        resetAndSubmit();
        return this;
    }

    /**
     * set region of screen recorder.
     *
     * @param x         from x
     * @param y         from y
     * @param width     capture width
     * @param height    capture height
     * @param sampleWidth sample width
     * @return code
     */
    public RecordManager setRegion(int x, int y, int width, int height, int sampleWidth) {
        // The scale is the sample width over the region width: sampleWidth 540 for width 1080
        // gives 0.5.
        return setRegion(x, y, width, height, sampleWidth * 1.0 / width * 1.0);
    }

    /**
     * on Activity returns
     * @param requestCode request code
     * @param resultCode result code
     * @param data permission data
     */
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE)
            return;
        // For a permission-only request, this stops any existing projection and mirror and returns
        // without starting.
        if (pendingRestart) {
            stopProjection();
            releaseVirtualDisplay();
            pendingRestart = false;
            return;
        }
        // apply permission callback
        if (resultCode != Activity.RESULT_OK || data == null) {
            LogUtils.e(TAG, "Permission error");
            notifyResult(RecordResult.of(ErrorCode.ERROR_GENERIC));
            stopProjection();
            releaseVirtualDisplay();
            working.set(false);
            return;
        }
        // The projection callback runs on the handler thread.
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        mediaProjection.registerCallback(new ProjectionCallback(), handler);
        tryStart();
    }

    /**
     * try to start
     */
    public void tryStart() {
        // tryStart polls readyToStart once a second through a Handler bound to the calling
        // thread's looper, so the caller needs a Looper, as the UI thread has.
        if (readyToStart.get())
            realStart();
        else
            new Handler().postDelayed(retryStart, 1000L);
    }

    /**
     * set up virtual display
     */
    final void startVirtualDisplay() {
        // Without a projection, because permission is still missing or the projection has stopped,
        // nothing is built.
        if (mediaProjection == null)
            return;
        // The reader holds at most 2 RGBA images of the mirror size, so each acquired image must
        // be closed before more can be acquired.
        imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 2);

        imageReader.setOnImageAvailableListener(new ImageListener(), handler);

        // The virtual display renders the screen into the reader's surface at displayWidth x
        // displayHeight and densityDpi, and its callbacks run on the handler thread.
        virtualDisplay = mediaProjection.createVirtualDisplay("capture_screen", displayWidth, displayHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, handler);
    }

    /**
     * submit the init job
     */
    private void submitInitJob() {
        JobWorker.submit(new LogoLoadTask(this));
    }

    private void resetAndSubmit() {
        readyToStart.set(false);
        JobWorker.submit(new EndPictureTask(this));
    }

    /**
     * scale the row size
     *
     * @param rowStride row stride
     * @return scaled row size
     */
    private int scaleRow(int rowStride) {
        // Returns the byte offset of the region's first row in the RGBA buffer: rowStride 1344 and
        // offset.y 50 give 67200. offset.x is not applied here.
        return rowStride * offset.y;
    }

    /**
     * set up frame listener
     */
    private void initFrameListener() {
        frameListener = new DefaultFrameListener(this);
    }

    /**
     * create build builder of UIPlayer
     *
     * @param style record output style
     * @return build builder
     */
    private MediaParamsBuilder buildParams(int style) {
        // Fills the UIPlayer data source params with this session's output size and path, a fixed
        // bitrate of 1,000,000 and a sample rate of 44100.
        MediaParamsBuilder builder = new MediaParamsBuilder();
        MediaParamsBuilder.Params params = builder.params();

        params.profile = profile;
        params.style = style;

        params.captureType = 1;
        params.encodeType = 2;
        params.tag = "capvideo";
        params.width = outputWidth;
        params.height = outputHeight;
        params.sampleRate = 44100;
        params.outputPath = outputPath;
        params.bitrate = 1000000;
        // logoConfig places the end logo path and the two ENCODE_PARAM constants into a braced,
        // semicolon-separated list.
        params.logoConfig = "{" + getEndLogoPath() + ";" + ENCODE_PARAM_8 + ";" + ENCODE_PARAM_12 + ";" + "0;0;0;0;1;1}";
        builder.build();

        return builder;
    }

    /**
     * reset player
     */
    private void resetPlayer() {
        // Reset keeps the player instance, whereas releaseCodec also releases it and drops the
        // reference.
        if (player != null)
            player.reset();
    }

    /**
     * release the codec
     */
    private void releaseCodec() {
        log("releaseCodec ...");
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * release codec listeners
     */
    private void releaseCodecListeners() {
        log("releaseCodecListeners ...");
        if (!stateListeners.isEmpty())
            for (StateListener stateListener : stateListeners)
                stateListener.onStop();
    }

    /**
     * when control prepared
     */
    @Override
    public void onCtrlPrepared() {
        // The body runs once per session, because the flag stays set until resetState; repeated
        // prepare callbacks are ignored.
        if (ctrlPrepared.get())
            return;
        LogUtils.f(TAG, "onCtrlPrepared");
        // The logo x is measured from the right edge: outputWidth 324, logoWidth 60,
        // logoPosition.x 20 and scale 0.3 give 324 - (60 + 6) = 258, and y is 85 * 0.3, truncated
        // to 25.
        if (logoBuffer != null && isLogoEnabled())
            player.setLogoFrame(logoBuffer, outputWidth - (logoWidth + (int) (logoPosition.x * scale)), (int) (logoPosition.y * scale), logoWidth, logoHeight);
        player.start();
        // ctrlPrepared is set only after start, and from then on ImageListener passes frames on.
        ctrlPrepared.set(true);
        if (!stateListeners.isEmpty())
            for (StateListener stateListener : stateListeners)
                stateListener.onStart();
        // startTime is the base for the duration that onCtrlCompletion reports.
        startTime = System.currentTimeMillis();
    }

    /**
     * when completion happened
     */
    @Override
    public void onCtrlCompletion() {
        LogUtils.f(TAG, "onCtrlCompletion abandonType=" + abandonType);
        long duration = System.currentTimeMillis() - startTime;

        // Output from an abandoned session is deleted: types 1 and 2 report their abandon code
        // with abandonMsg, and other non-zero types report nothing here. Otherwise the report
        // carries resultCode, extra, message, duration in ms, the mp4 path and the cover path.
        if (abandonType != 0) {
            deleteOutputFiles();
            if (abandonType == 1)
                notifyResult(RecordResult.of(ErrorCode.ABANDON_TYPE_1).setMessage(abandonMsg));
            if (abandonType == 2)
                notifyResult(RecordResult.of(ErrorCode.ABANDON_TYPE_2).setMessage(abandonMsg));
        } else
            notifyResult(RecordResult.of(resultCode).setExtra(resultExtra).setMessage(resultMsg).setDuration((int) duration).setPath(outputPath).setCoverPath(coverPath));

        // The player is reset rather than released, and the session flags are cleared so start can
        // run again.
        resetPlayer();
        resetState();
    }

    /**
     * when error occured.
     *
     * @param what error code
     * @param extra error code
     * @return true if handled
     */
    @Override
    public boolean onCtrlError(int what, int extra) {
        LogUtils.f(TAG, "onCtrlError what=" + what + ", extra=" + extra);
        // An error tears down the projection, the mirror, the player and the listeners, then maps
        // abandonType to a code (0 and unknown types give ERROR_UNKNOWN), deletes the output and
        // clears the state.
        stopProjection();
        releaseVirtualDisplay();
        releaseCodec();
        releaseCodecListeners();
        switch (abandonType) {
            case 1:
                notifyResult(RecordResult.of(ErrorCode.ABANDON_TYPE_1));
                break;
            case 2:
                notifyResult(RecordResult.of(ErrorCode.ABANDON_TYPE_2));
                break;
            case 3:
                notifyResult(RecordResult.of(ErrorCode.ERROR_TYPE_3));
                break;
            case 4:
                notifyResult(RecordResult.of(ErrorCode.ERROR_TYPE_4));
                break;
            default:
                notifyResult(RecordResult.of(ErrorCode.ERROR_UNKNOWN));
                break;
        }
        deleteOutputFiles();
        resetState();
        return true;
    }

    @Override
    public void onCtrlStopped() {
    }

    /**
     * when check whether player can start.
     *
     * @return false not start.
     */
    @Override
    public boolean onCtrlIsCanStart() {
        log("onCtrlIsCanStart ...");
        return true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onTextureUpdated(int textureId) {
    }

    @Override
    public void onVideoInfo(int what, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onCtrlStatus(int status, int value, long position, long duration) {
    }

    /**
     * @return true if handled
     */
    @Override
    public boolean onCtrlInfo(int what, int extra) {

        return true;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    /**
     * set up state listeners
     */
    private void initStateListener() {
        stateListeners.add(new RecordCodecCallback(this));
    }

    /**
     * start performer
     */
    public boolean start() {
        LogUtils.f(TAG, "start support=" + isSupported() + ", working=" + working.get() + ", started=" + started.get());
        if (!isSupported())
            return false;

        // While a session is in progress, from the permission request to the result, a new start
        // is refused.
        if(working.get()){
            return false;
        }

        // The stop handshake flags are cleared before work begins, so a stale acknowledgement
        // cannot end a later wait early.
        stopAck.set(false);
        stopRequested.set(false);
        working.set(true);

        // When space is short, this reports ERROR_NO_STORAGE and drops working so the caller may
        // retry.
        if (!hasEnoughStorage()) {
            notifyResult(RecordResult.of(ErrorCode.ERROR_NO_STORAGE));
            working.set(false);
            return false;
        }

        if (started.get())
            return false;

        log("start now");
        // Recording only begins later, after onActivityResult receives the granted projection.
        return requestProjection(false);
    }

    /**
     * whether has enough storage
     *
     * @return whether has enough storage
     */
    private boolean hasEnoughStorage() {
        // 存储空间检测
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long blocks = stat.getAvailableBlocksLong();
        // Computes free space on external storage in whole MiB: 12800 blocks of 4096 bytes are
        // 52,428,800 bytes, which is 50 MiB and just passes.
        long availableSize = blocks * blockSize / 1024 / 1024;
        return availableSize >= 50;
    }

    /**
     * normal start.
     */
    private void realStart() {
        // getAndSet limits this body to one run per session, even if tryStart fires more than
        // once.
        if (!started.getAndSet(true)) {
            log("realStart now");
            // The output path is fixed here, from captureDir and the current time, before the
            // player is configured.
            outputPath = buildOutputPath();
            notifyStarted();
            if (AppConfig.DEBUG)
                Logger2.enableDebugLog();
            else
                Logger2.disableDebugLog();

            player = new UIPlayer();
            int result = player.createPlayer(ctrlListener, MEDIA_STYLE_DEFAULT, profile);
            // A non-zero result means creation failed: the player is released, the projection
            // stopped, ERROR_UNKNOWN reported and the state reset.
            if (result != 0) {
                LogUtils.f(TAG, "player create i_err: " + result);
                player.release();
                player = null;
                stopProjection();
                notifyResult(RecordResult.of(ErrorCode.ERROR_UNKNOWN));
                resetState();
                return;
            }

            MediaParamsBuilder builder = buildParams(MEDIA_STYLE_DEFAULT);

            // prepareAsync returns at once; recording starts in onCtrlPrepared.
            player.setListener(this);
            player.setDataSourceEx(builder.dataSource(), builder.config(), builder.startPosition());
            player.prepareAsync();
        }
    }

    /**
     * on user failed action.
     */
    public synchronized void onUserFailed() {
        // Abandons with type 1 and a localized user-failure message.
        abandon(1, appContext().getString(R.string.hj_ui_liveplay_record_failed_user));
    }

    /**
     * stop video player
     */
    public synchronized void stopPlayer(){
        // Stops and releases the player right away and resets the flags, without touching the
        // projection or mirror and without reporting a result.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        resetState();
    }

    /**
     * abandon the output file
     *
     * @param type type of abandon
     */
    public synchronized void abandon(int type) {
        abandon(type, "");
    }

    /**
     * abandon the output file
     *
     * @param type type
     * @param msg  msg
     */
    public synchronized void abandon(int type, String msg) {
        if (!isSupported())
            return;
        // if start not yet ,please ignore.
        if (!started.get())
            return;
        abandonType = type;
        abandonMsg = msg;
        stopCapture(false);
        working.set(false);
        log("abandon now");
    }

    /**
     * finish codec manually
     *
     * @param type code
     * @param msg  error message
     */
    public synchronized void finish(int type, String msg) {
        finish(type, msg, 0);
    }

    /**
     * finish codec manually
     *
     * @param type code
     * @param msg  error message
     */
    public synchronized void finish(int type, String msg, int extra) {
        if (!isSupported())
            return;
        // if start not yet ,please ignore.
        if (!working.get())
            return;
        if (!started.get())
            return;
        resultCode = type;
        resultMsg = msg;
        resultExtra = extra;
        stopCapture(false);
    }

    /**
     * stop the capturer
     *
     * @param sync sync or not
     */
    public synchronized void stopCapture(boolean sync) {
        if (!isSupported())
            return;
        if (!started.get())
            return;
        // Sync mode polls stopAck up to 20 times at 10 ms intervals, about 200 ms in total, before
        // tearing down; an interrupt is logged and the loop continues.
        if (sync) {
            stopRequested.set(true);
            for (int i = 0; i < 20; i++) {
                if (stopAck.get())
                    break;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The listeners stop first, then the mirror and projection are released, and the final
        // stop runs as StopRecordTask on the handler thread.
        releaseCodecListeners();
        releaseVirtualDisplay();
        stopProjection();
        handler.post(new StopRecordTask(this));
    }

    /**
     * reset capturer state
     */
    private void resetState() {
        // outputPath and coverPath are left as they are, so deleteOutputFiles can still find the
        // files after a reset.
        lastFrameTime = 0;
        frameCount = 0;
        ctrlPrepared.set(false);
        started.set(false);
        abandonType = 0;
        abandonMsg = "";
        resultCode = 1;
        resultMsg = "";
        resultExtra = 0;
        working.set(false);
    }

    /**
     * notify the result to listener
     *
     * @param result result code
     */
    private void notifyResult(final RecordResult result) {
        // Results are dropped while the activity is gone or finishing; otherwise ResultTask runs
        // on the UI thread.
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new ResultTask(this, result));
    }

    /**
     * notify the record has started
     */
    private void notifyStarted() {
        // Uses the same activity guard as notifyResult, and StartNotifier runs on the UI thread.
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new StartNotifier(this));
    }

    /**
     * destroy the manager.
     */
    public void destroy() {
        if (!isSupported())
            return;
        // After destroy the activity is null, so requestProjection and the notifications return
        // early until init runs again.
        BaseProc.uninit();
        activity = null;
        recordListener = null;
        projectionManager = null;

        stopProjection();
        releaseCodec();
        releaseCodecListeners();

        stateListeners.clear();

        pendingRestart = false;

        if (player != null)
            player = null;
        logoBuffer = null;
    }

    /**
     * stop capturer
     */
    private void stopProjection() {
        // Stopping the projection also fires ProjectionCallback.onStop on the handler thread.
        if (mediaProjection != null)
            mediaProjection.stop();
    }

    /**
     * release the virtual display
     */
    final void releaseVirtualDisplay() {
        // Each part is released and set to null, so repeated calls do nothing more.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        if (imageReader != null) {
            // The listener is removed before close, so no callback reaches a closed reader.
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * reserved method
     */
    public static void reserved() {
    }

    /**
     * get output fps
     *
     * @return fps
     */
    public int getFps() {
        return fps;
    }

    /**
     * set up output fps
     *
     * @param fps fps
     * @return instance
     */
    public RecordManager setFps(int fps) {
        if (!isSupported())
            return this;
        if (started.get())
            return this;
        // ImageListener divides 1000 by this value for every frame, so fps must be non-zero.
        this.fps = fps;
        return this;
    }

    /**
     * get record listener
     *
     * @return recordListener
     */
    public RecordListener getRecordListener() {
        return recordListener;
    }

    /**
     * set up record listener
     *
     * @param listener record listener
     * @return instance
     */
    public RecordManager setRecordListener(RecordListener listener) {
        if (!isSupported())
            return this;
        if (started.get())
            return this;
        recordListener = listener;
        return this;
    }

    /**
     * get frame listener
     *
     * @return frameListener
     */
    public FrameListener getFrameListener() {
        return frameListener;
    }

    /**
     * set up frame listener
     *
     * @param frameListener frameListener
     * @return instance
     */
    public RecordManager setFrameListener(FrameListener frameListener) {
        if (!isSupported())
            return this;
        this.frameListener = frameListener;
        return this;
    }

    /**
     * add a state listener
     *
     * @param stateListener state listener
     * @return instance
     */
    public RecordManager addStateListener(StateListener stateListener) {
        if (!isSupported())
            return this;
        // Listeners are added even while a session runs; duplicates are kept, and each entry is
        // called.
        stateListeners.add(stateListener);
        return this;
    }

    /**
     * get logo position
     *
     * @return logo position
     */
    public Point getLogoPosition() {
        return logoPosition;
    }

    /**
     * set up logo position
     *
     * @param logoPosition logoPosition
     * @return instance
     */
    public RecordManager setLogoPosition(Point logoPosition) {
        if (!isSupported())
            return this;
        // The position is read only in onCtrlPrepared, so a change takes effect when the next
        // session starts.
        this.logoPosition = logoPosition;
        return this;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    /**
     * set up logo display
     *
     * @param logoEnabled logoEnabled
     * @return instance
     */
    public RecordManager setLogoEnabled(boolean logoEnabled) {
        if (!isSupported())
            return this;
        this.logoEnabled = logoEnabled;
        return this;
    }

    /**
     * save cover image
     *
     * @param frame frame
     */
    private void saveCoverImage(Frame frame) {
        // Padding per row in pixels: rowStride 1344 for width 324 gives (1344 - 1296) / 4 = 12, so
        // the bitmap is 336 wide and takes the whole strided buffer in one copy.
        int rowPadding = (frame.getRowStride() - frame.width * 4) / 4;
        final Bitmap bitmap = Bitmap.createBitmap(frame.width + rowPadding, frame.height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(frame.getBuffer());
        // The cover path is the mp4 path with .png, and CoverSaveTask writes the bitmap on
        // JobWorker.
        coverPath = buildCoverPath();
        log("saveCoverImage file =%s", coverPath);
        JobWorker.submit(new CoverSaveTask(this, false, bitmap));
    }

    /**
     * build output path of the mp4
     *
     * @return output path of the mp4
     */
    private String buildOutputPath() {
        // The file name is the current time in ms plus .mp4, placed inside captureDir.
        return new File(captureDir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * build cover path
     *
     * @return cover path
     */
    private String buildCoverPath() {
        // Builds an output path first if none exists yet; for example, dir/123.mp4 becomes
        // dir/123.png.
        if (TextUtils.isEmpty(outputPath))
            outputPath = buildOutputPath();
        return outputPath.replace(".mp4", ".png");
    }

    /**
     * delete output files
     */
    public void deleteOutputFiles() {
        // Only existing files are deleted, and empty or null paths are skipped.
        if (!TextUtils.isEmpty(outputPath)) {
            File file = new File(outputPath);
            if (file.exists())
                file.delete();
        }

        if (!TextUtils.isEmpty(coverPath)) {
            File file = new File(coverPath);
            if (file.exists())
                file.delete();
        }
    }

    /**
     * start a thread
     *
     * @param thread thread
     * @param <T>    generic type
     * @return thread
     */
    private <T extends Thread> T startThread(T thread) {
        thread.start();
        return thread;
    }

    /**
     * simple logger
     *
     * @param fmt   message
     * @param param params
     */
    public static void log(String fmt, Object... param) {
        // fmt is a String.format pattern applied in the default locale, so a literal percent sign
        // in it must be written as two.
        LogUtils.d(TAG, String.format(Locale.getDefault(), fmt, param));
    }

    /**
     * close Closeable
     *
     * @param closeable closeable
     */
    private void closeQuietly(Closeable closeable) {
        // A null argument does nothing, and close failures are swallowed.
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e1) {
            // ignored
        }
    }

    /**
     * load bitmap from assets
     *
     * @param filename file name
     * @return bitmap.
     */
    private Bitmap loadAsset(String filename) {
        // Returns null when the asset cannot be opened or decoded; the activity must be set.
        Bitmap bm = null;
        try {
            final AssetManager assetManager = activity.getResources().getAssets();
            InputStream is = assetManager.open(filename);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return bm;
    }



    public static String getEndLogoPath(){
        // The file name is appended to the video dir without adding a separator.
        return HJDirUtils.getVideoDir() + "localvideo_endlogo_in_video_v1.png";
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * queue of frames captured from the live stream (LivePlayManager's onCapMsg)
     */
    public FrameQueue getQueue() {
        // The same FrameQueue instance is used for the whole lifetime of the manager.
        return frameQueue;
    }

    /**
     * one captured stream frame: payload, stream type, index, timestamp and frame type (1 key frame, 2 other)
     */
    public static class FrameInfo {

        /**
         * The pool keeps up to 10 released instances for reuse, and obtain creates a new one when
         * the pool is empty.
         */
        private static final Pools.SynchronizedPool<FrameInfo> POOL = new Pools.SynchronizedPool<FrameInfo>(10);

        private ByteBuffer buffer;
        private int streamType, index, frameType;
        private long timestamp;

        public static FrameInfo obtain() {
            FrameInfo instance = POOL.acquire();
            return instance != null ? instance : new FrameInfo();
        }

        public void recycle() {
            // Only the buffer is cleared; the other fields keep their old values until the setters
            // change them.
            buffer = null;
            POOL.release(this);
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public FrameInfo setBuffer(ByteBuffer buffer) {
            this.buffer = buffer;
            return this;
        }

        public int getStreamType() {
            return streamType;
        }

        public FrameInfo setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public int getIndex() {
            return index;
        }

        public FrameInfo setIndex(int index) {
            this.index = index;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public FrameInfo setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public int getFrameType() {
            return frameType;
        }

        public FrameInfo setFrameType(int frameType) {
            this.frameType = frameType;
            return this;
        }
    }

    /*================= CALLBACK DEFINITIONS  =================*/

    /**
     * screen callback listener
     */
    class ProjectionCallback extends MediaProjection.Callback {
        final RecordManager manager = RecordManager.this;

        private ProjectionCallback() {
        }

        @Override
        public void onStop() {
            log("stopping projection.");
            // Cleanup after the projection stops is posted to the handler thread.
            handler.post(new ProjectionCleanupTask(this));
        }
    }

    /**
     * record listener
     */
    public static abstract class RecordListener {

        /**
         * Optional hook that StartNotifier calls on the UI thread once realStart begins; onResult
         * receives the outcomes that notifyResult sends.
         */
        public void onStart() {

        }

        public abstract void onResult(RecordResult result);
    }

    /**
     * frame listener
     */
    public static abstract class FrameListener {
        public abstract void onFrame(Frame frame);

        public abstract void onFrameRelease(Frame frame);
    }

    /**
     * frame holder
     */
    public static class Frame {

        /**
         * Pool of up to 10 frames used only by obtain and recycle; obtainFirst and obtainSecond
         * create a new frame on every call.
         */
        private static final Pools.SynchronizedPool<Frame> POOL = new Pools.SynchronizedPool<Frame>(10);

        public static final int TYPE_FIRST = 0x00, TYPE_SECOND = 0x01;

        private ByteBuffer buffer;

        private int rowStride, width, height;

        private long timestamp;

        private int offset, size, flag;

        private int type = TYPE_FIRST;

        public static Frame obtainFirst() {
            return new Frame().setType(TYPE_FIRST);
        }

        public static Frame obtainSecond() {
            return new Frame().setType(TYPE_SECOND);
        }

        public static Frame obtain() {
            Frame instance = POOL.acquire();
            return instance != null ? instance : new Frame();
        }

        public void recycle() {
            // The buffer reference is dropped before release, so a pooled frame holds no image
            // memory.
            POOL.release(setBuffer(null));
        }

        public int getType() {
            return type;
        }

        public Frame setType(int type) {
            this.type = type;
            return this;
        }

        public int getRowStride() {
            return rowStride;
        }

        public Frame setRowStride(int rowStride) {
            this.rowStride = rowStride;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public Frame setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public Frame setHeight(int height) {
            this.height = height;
            return this;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public Frame setBuffer(ByteBuffer buffer) {
            this.buffer = buffer;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public Frame setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public int getOffset() {
            return offset;
        }

        public Frame setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public int getSize() {
            return size;
        }

        public Frame setSize(int size) {
            this.size = size;
            return this;
        }

        public int getFlag() {
            return flag;
        }

        public Frame setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        @Override
        public String toString() {
            return "Frame{" +
                    "buffer=" + buffer +
                    ", rowStride=" + rowStride +
                    ", width=" + width +
                    ", height=" + height +
                    ", ts=" + timestamp +
                    ", offset=" + offset +
                    ", size=" + size +
                    ", flag=" + flag +
                    ", type=" + type +
                    '}';
        }
    }

    public static class RecordResult {
        private int code, duration, extra;
        private String path, message, coverPath;

        public int getExtra() {
            return extra;
        }

        public RecordResult setExtra(int extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Results are built by chaining setters on of(code).
         */
        public static RecordResult of(int code) {
            return new RecordResult().setCode(code);
        }

        public int getCode() {
            return code;
        }

        public RecordResult setCode(int code) {
            this.code = code;
            return this;
        }

        public int getDuration() {
            return duration;
        }

        public RecordResult setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public String getPath() {
            return path;
        }

        public RecordResult setPath(String result) {
            this.path = result;
            return this;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public RecordResult setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public RecordResult setMessage(String message) {
            this.message = message;
            return this;
        }
    }

    public static abstract class StateListener {
        public void onStart() {

        }

        public void onStop() {

        }
    }

    /**
     * codec listener: the virtual display lives while the codec runs (started at onCtrlPrepared, released with the codec listeners)
     */
    public static abstract class CodecCallback extends StateListener {
        public abstract void onCreateVirtualDisplay();

        public abstract void onReleaseVirtualDisplay();

        @Override
        public void onStart() {
            onCreateVirtualDisplay();
        }

        @Override
        public void onStop() {
            onReleaseVirtualDisplay();
        }
    }

    /**
     * Codes carried in RecordResult; the negative values are failures or abandons, which
     * onCtrlError maps from abandonType.
     */
    public interface ErrorCode {

        int SUCCESS = 0;

        int ERROR_GENERIC = -1; // permission

        int ERROR_NO_STORAGE = -2; // space

        int ABANDON_TYPE_1 = -3;

        int ABANDON_TYPE_2 = -4;

        int ERROR_UNKNOWN = -5;

        int ERROR_TYPE_3 = -6;

        int ERROR_TYPE_4 = -7;
    }

    /**
     * image listener
     */
    private class ImageListener implements ImageReader.OnImageAvailableListener {

        @Override
        public void onImageAvailable(ImageReader reader) {
            /* fetch frame */
            Image image;
            try {
                // Only the latest image is taken, so older queued frames are skipped; if
                // acquisition throws, this callback ends.
                image = reader.acquireLatestImage();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
            if (image == null)
                return;
            // Frames that arrive before the player has started are closed unused, which frees the
            // reader's two slots.
            if (!started.get() || !ctrlPrepared.get()) {
                image.close();
                return;
            }
            // The first frame only starts the clock; later frames closer together than 1000 / fps
            // ms are dropped. At fps 15 that is 66 ms, so a frame arriving 40 ms after the last
            // one is closed.
            if (lastFrameTime == 0)
                lastFrameTime = System.currentTimeMillis();
            else {
                long tsDiff = System.currentTimeMillis() - lastFrameTime;
                int timePerFrame = (1000 / fps);
                log("onImageAvailable =========== ts diff = " + tsDiff);
                if (tsDiff < timePerFrame) {
                    image.close();
                    log("onImageAvailable frame discard");
                    return;
                }
                lastFrameTime = System.currentTimeMillis();
            }

            // With skipFrames at 2, the first counted frame is dropped, the second goes on, and
            // the third also becomes the cover.
            frameCount++;
            if (frameCount < skipFrames) {
                image.close();
                log("onImageAvailable frame discard");
                return;
            }
            Image.Plane[] planes = image.getPlanes();

            // The plane's buffer is used directly in the frame; the image is closed right after
            // onFrame, so listeners must finish with the buffer inside that call.
            ByteBuffer buffer = planes[0].getBuffer();

            int rowStride = planes[0].getRowStride();

            Frame frame = Frame.obtainFirst()
                    .setBuffer(buffer).setOffset(scaleRow(rowStride))
                    .setHeight(image.getHeight()).setWidth(image.getWidth())
                    .setRowStride(rowStride)
                    .setTimestamp(System.currentTimeMillis());

            // The cover is taken from the buffer before the listener sees the frame.
            if (frameCount == 3)
                saveCoverImage(frame);

            frameListener.onFrame(frame);

            image.close();
        }
    }

    /*================= CALLBACK DEFINITIONS END =================*/
}
