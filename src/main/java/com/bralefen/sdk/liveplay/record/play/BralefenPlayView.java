/*
 * Wraps a RecordPlayer in a RelativeLayout whose TextureView supplies the output surface, and
 * reports playback to an OnPlayStateListener. open() starts playback at once when the surface is
 * ready; otherwise it sets pendingPlay, and onSurfaceTextureAvailable starts playback later.
 * Detaching releases the player, and attaching or open() recreates it through ensurePlayer. Player
 * events arrive through the inner PlayerCallback, which updates the shared playing, paused,
 * position and video-size fields and resizes the TextureView via updateVideoLayout. A
 * once-a-second timer, started on attach and stopped on detach, polls position and duration on the
 * UI thread, and static helpers get thumbnails and file info through MediaMsg.
 */
package com.bralefen.sdk.liveplay.record.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norratro.AudioCapture;
import com.google.gson.Gson;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.liveplay.R;
import com.bralefen.sdk.liveplay.record.core.PlayParams;
import com.bralefen.sdk.liveplay.record.core.RecordPlayListener;
import com.bralefen.sdk.liveplay.record.core.RecordPlayer;
import com.bralefen.sdk.liveplay.record.play.bean.ProbeResult;
import com.ralrito.core.MediaMsg;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class BralefenPlayView extends RelativeLayout implements TextureView.SurfaceTextureListener, KeepProguard {
    private static final String TAG = "BralefenPlayView";

    /**
     * Values for setScaleType, read by updateVideoLayout: 0 fits the whole video inside the view,
     * 1 fills the view and crops the overflow, and 2 or any other value stretches the video to the
     * view's size.
     */
    public static final int SCALETYPE_CENTER_INSIDE = 0;
    public static final int SCALETYPE_CENTER_OUTSIDE = 1;
    public static final int SCALETYPE_FIT_XY = 2;

    private TextureView textureView = null;

    private boolean playing = false;
    /**
     * Set when open() runs before the surface exists, or when a running player is released on
     * detach; onSurfaceTextureAvailable consumes it and starts playback.
     */
    private boolean pendingPlay = false;
    /**
     * Set by pause() and read by PlayerCallback.onPrepared to decide whether a freshly prepared
     * stream should resume.
     */
    private boolean paused = false;
    private boolean muted = false;

    private Timer progressTimer = null;
    private TimerTask progressTask = null;
    private int duration = 0;
    private int position = 0;

    private int scaleType = SCALETYPE_CENTER_OUTSIDE;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private String videoPath = null;
    private boolean surfaceReady = false;

    private RecordPlayer player = null;
    private PlayerCallback playerCallback = null;
    /**
     * Never reassigned in this class; passed to player.init and copied into
     * PlayParams.Options.playMode.
     */
    private int mediaStyle = 0;
    /**
     * Outlives individual players, so the callback of a recreated player still reaches the surface
     * currently stored here.
     */
    private RenderTarget renderTarget = null;

    private OnPlayStateListener playStateListener = null;

    public static interface OnPlayStateListener extends KeepProguard {
        public void onProgress(int duration, int progress);

        public void onPlayFirstFrame();

        public void onPlayCompelete();

        public void onCaptureComplete();

        public void onSeekCompelete();

        public void onError(int what, int extra);

        public void onVideoSizeChanged(int with, int height);
    }

    public BralefenPlayView(Context context) {
        this(context, null);
    }

    public BralefenPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Keeps the screen on while the view exists; onDetachedFromWindow clears the flag and
        // onAttachedToWindow adds it again.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        ensurePlayer();
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        // Each attach restarts the one-second progress polling that onDetachedFromWindow cancels.
        startProgressTimer();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Recreates the player released on a previous detach; does nothing when one already
        // exists.
        ensurePlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();

        stopProgressTimer();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (player != null) {
            player.release();
            player = null;
            // Remembers that playback was running, so the next onSurfaceTextureAvailable starts
            // videoPath again on the player recreated at attach.
            pendingPlay = pendingPlay || playing;
            playing = false;
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.hj_ui_bralefen_playview, this);

        // In the layout editor the method stops after inflating and leaves textureView null, which
        // updateVideoLayout tolerates.
        if (isInEditMode()) {
            return;
        }

        textureView = (TextureView) findViewById(R.id.playtextureview);
        textureView.setSurfaceTextureListener(this);
    }

    public void open(String path) {
        LogUtils.d(TAG, "open = " + path + "+" + this);

        // A player released by stop() or detach is recreated here; if init fails, player stays
        // null and the call only records pendingPlay.
        ensurePlayer();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        videoPath = path;

        // Plays immediately only after onSurfaceTextureAvailable has set surfaceReady; otherwise
        // the path waits in pendingPlay.
        if(player!= null && this.surfaceReady) {
            // The value of player.getWidth() becomes the mediastyle argument of buildPlayParams.
            PlayParams param = buildPlayParams(player.getWidth(),videoPath);
            player.startPlayback(param);
            playing = true;
            pendingPlay = false;
        } else {
            pendingPlay = true;
        }
    }

    /**
     * Same flow as open(String), except that renderStyle is written into the options after
     * buildPlayParams has run.
     */
    public void open(String path, int renderStyle) {
        ensurePlayer();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        videoPath = path;

        if(player!= null && this.surfaceReady) {
            PlayParams param = buildPlayParams(player.getWidth(),videoPath);
            param.getOptions().renderStyle = renderStyle;
            player.startPlayback(param);
            playing = true;
            pendingPlay = false;
        } else {
            pendingPlay = true;
        }
    }

    public boolean start() {
        LogUtils.d(TAG, "start()" + this);

        // Returns false and leaves paused unchanged when no player exists.
        if (player != null) {
            player.resume();
            paused = false;
            return true;
        }

        return false;
    }

    public boolean pause() {
        LogUtils.d(TAG, "pause()" + this);

        if (player != null) {
            player.suspend();
            paused = true;
            return true;
        }

        return false;
    }

    public void seekTo(int ms) {
        LogUtils.d(TAG, "seekTo");
        if(player == null) {
            return;
        }

        player.seekTo(ms);
    }

    /**
     * Unlike detach, this does not copy playing into pendingPlay, so a new surface does not
     * restart playback by itself; the next open() recreates the player.
     */
    public void stop() {
        LogUtils.d(TAG, "stop()1," + this);
        if (player != null) {
            LogUtils.d(TAG, "stop()2,"+this);
            player.release();
            player = null;
            paused = false;
            playing = false;
        }
    }

    /**
     * Keeps the player and calls its pause(), not the suspend() used by pause(), then clears both
     * flags so that isPlaying and isPause report false.
     */
    public void reset() {
        LogUtils.d(TAG, "reset()" + this);
        if (player != null) {
            player.pause();
            paused = false;
            playing = false;
        }
    }

    /**
     * Read only by buildPlayParams, so the change applies at the next open() or at a start
     * triggered by the surface.
     */
    public void setMute(boolean mute) {
        muted = mute;
    }

    /**
     * Not applied until updateVideoLayout runs again, after a view resize or a video-size change.
     */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public boolean isPause() {
        return this.paused;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        LogUtils.d(TAG, "onSurfaceTextureAvailable");

        // Without a player or render target the method returns before setting surfaceReady, so
        // open() keeps deferring.
        if (renderTarget == null || player == null) {
            return;
        }
        // The Surface is kept in renderTarget so that PlayerCallback.onBeginPlay and
        // onVideoSizeChanged can hand it to the player later.
        renderTarget.setSurface(new Surface(st));
        renderTarget.setSurfaceTexture(st);

        if (videoPath != null && !videoPath.equals("") ) {
            // A deferred open() starts now; otherwise a stream that is already running gets the
            // new surface and its size.
            if(pendingPlay) {
                LogUtils.d(TAG, "onSurfaceTextureAvailable 2");
                PlayParams param = buildPlayParams(player.getWidth(),videoPath);
                player.startPlayback(param);
                playing = true;
                pendingPlay = false;
            } else if (player != null) {
                LogUtils.d(TAG, "onSurfaceTextureAvailable 3");
                player.setSurface(player.getHeight(), renderTarget.getSurface(), 0, width, height);
            }
        }

        surfaceReady = true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
        LogUtils.d(TAG, "onSurfaceTextureSizeChanged width " + w + " height " + h);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Cleared first, so an open() that arrives now defers instead of starting against a
        // surface that is going away.
        surfaceReady = false;
        if (renderTarget == null) {
            return true;
        }
        LogUtils.d(TAG, "onSurfaceTextureDestroyed");
        // Releases the Surface built in onSurfaceTextureAvailable, and then detaches the player
        // from it by passing null.
        renderTarget.releaseSurface();
        renderTarget.setSurface(null);
        renderTarget.setSurfaceTexture(null);

        if (player != null) {
            player.setSurface(player.getHeight(), null, 0, 0, 0);
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {

    }

    /**
     * Same MediaMsg call as saveVideoImage with type 0; a negative result counts as failure.
     */
    private boolean saveThumbnail(String inputPath, String outputPath, int width, int height) {
        MediaMsg mm  = new MediaMsg();
        int nResult = mm.GetOnlyThumb(inputPath,outputPath,width,height,0);
        return  nResult >= 0;
    }

    /**
     * The null checks stop repeated attaches from scheduling a second task; the task fires at once
     * and then every 1000 ms.
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }

        if (progressTask == null) {
            progressTask = new ProgressTimerTask(this);
            progressTimer.scheduleAtFixedRate(progressTask, 0, 1000);
        }
    }

    /**
     * Both fields are nulled so that startProgressTimer builds fresh objects, because a cancelled
     * Timer cannot be scheduled again.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Runs on the UI thread via ProgressRunnable. Negative readings are skipped, and the listener
     * hears only changed values and only while playing: a tick that still reads 5000 of 60000
     * after a previous tick read the same sends nothing.
     */
    final void updateProgress() {
        if (player == null) {
            return;
        }

        int progress = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progress < 0 || duration < 0)
            return;
        if (progress != this.position || duration != this.duration) {
            this.position = progress;
            this.duration = duration;

            if (playStateListener != null && this.playing) {
                playStateListener.onProgress(this.duration, this.position);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a real size change matters; the new size is stored even when no video size is known
        // yet, so the first onVideoSizeChanged lays out against it.
        if (viewWidth != getWidth() || viewHeight != getHeight()) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }
            updateVideoLayout();
        }
    }

    /**
     * Example, a 1080x1920 view with a 1920x1080 video gives scaleX 0.5625 < scaleY 1.78. Center
     * inside uses 0.5625, giving 1080x607 with top and bottom margins of 656. Center outside uses
     * 1.78, giving 3413x1920 with side margins of -1166, so the overflow is cropped. FIT_XY leaves
     * scale at 0 and keeps 1080x1920, which stretches the picture.
     */
    private void updateVideoLayout() {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        int w = viewWidth;
        int h = viewHeight;

        float scaleX = (float) viewWidth / (float) videoWidth;
        float scaleY = (float) viewHeight / (float) videoHeight;
        float scale = 0;
        if (scaleX >= scaleY) {
            switch (scaleType) {
                case SCALETYPE_CENTER_INSIDE:
                    scale = scaleY;
                    break;
                case SCALETYPE_CENTER_OUTSIDE:
                    scale = scaleX;
                    break;
                default:
                    break;
            }
        } else if (scaleX < scaleY) {
            switch (scaleType) {
                case SCALETYPE_CENTER_INSIDE:
                    scale = scaleX;
                    break;
                case SCALETYPE_CENTER_OUTSIDE:
                    scale = scaleY;
                    break;
                default:
                    break;
            }
        }

        if (scale != 0) {
            w = (int) (videoWidth * scale);
            h = (int) (videoHeight * scale);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        if (w != viewWidth) {
            lp.setMargins((viewWidth - w) / 2, 0, (viewWidth - w) / 2, 0);
        }
        // When both dimensions differ from the view, this call replaces the horizontal margins set
        // just above.
        if (h != viewHeight) {
            lp.setMargins(0, (viewHeight - h) / 2, 0, (viewHeight - h) / 2);
        }

        if (textureView != null) {
            textureView.setLayoutParams(lp);
        }
    }

    /**
     * The mediastyle argument goes to opt.mediaStyle, while the mediaStyle field goes to
     * opt.playMode; muted maps to 1 or 0, and flag is always 1.
     */
    private PlayParams buildPlayParams(int mediastyle, String urlStr) {
        LogUtils.d(TAG, "set_param 1");

        PlayParams ide = new PlayParams();
        PlayParams.Options opt = ide.getOptions();
        if (muted) {
            opt.muted = 1;
        } else {
            opt.muted = 0;
        }

        opt.playMode = mediaStyle;
        opt.mediaStyle = mediastyle;
        opt.flag = 1;
        opt.url = urlStr;

        LogUtils.d(TAG, "this media style " + mediastyle);
        ide.prepare();

        return ide;
    }

    /**
     * A negative init result releases the half-built player and leaves player null, which the
     * public methods check. The RenderTarget is created once and shared by each new
     * PlayerCallback.
     */
    private void ensurePlayer() {
        if (player == null) {
            player = new RecordPlayer();
            if (renderTarget == null) {
                renderTarget = new RenderTarget();
            }
            playerCallback = new PlayerCallback(renderTarget, null);
            int result = player.init(0, mediaStyle);
            if (result < 0) {
                player.release();
                player = null;
                return;
            }
            this.player.setRecordListener(playerCallback);
        }
    }

    /**
     * Plain holder for the surface pair; releaseSurface is the only method that releases anything,
     * and the setters just replace references.
     */
    class RenderTarget {
        private Surface surface = null;
        private SurfaceTexture surfaceTexture = null;

        public RenderTarget() {

        }

        public void setSurface(Surface surface) {
            this.surface = null;
            this.surface = surface;
        }

        public void releaseSurface() {
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
        }

        public Surface getSurface() {
            return this.surface;
        }

        public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = null;
            this.surfaceTexture = surfaceTexture;
        }

        public SurfaceTexture getSurfaceTexture() {
            return this.surfaceTexture;
        }
    }

    /**
     * Receives RecordPlayer events and writes directly into the outer view's fields, the same
     * state that updateProgress and the public methods read; it holds the render target only
     * through a weak reference.
     */
    public class PlayerCallback implements RecordPlayListener
    {
        WeakReference<RenderTarget> renderTargetRef = null;
        /**
         * Starts false and is read only in onPrepared.
         */
        AtomicBoolean releaseOnPrepare = new AtomicBoolean(false);


        public PlayerCallback(RenderTarget renderTarget, AudioCapture audioCapture) {
            if (renderTarget != null) {
                renderTargetRef = new WeakReference<RenderTarget>(renderTarget);
            }
        }

        /**
         * Pauses the player instead of releasing it; the object stays in the view's player field.
         */
        private void releasePlayer(RecordPlayer mp) {
            if (mp != null) {
                mp.pause();
                playing = false;
            }
        }

        @Override
        public void onPrepared(RecordPlayer mp, int width, int height) {
            LogUtils.d(TAG, "onPrepared()" + mp.getWidth());
            if (releaseOnPrepare.get()) {
                onVideoSizeChanged(mp, width, height);
            }

            // Resumes the prepared stream unless the view is paused, so a pause() issued before
            // preparation finishes still holds.
            if (mp != null && !BralefenPlayView.this.isPause()) {
                LogUtils.d(TAG, "onPrepared()  + start");
                mp.resume();
            }
        }

        @Override
        public void onCompletion(RecordPlayer mp) {
            LogUtils.d(TAG, "onCompletion() style " + mp.getWidth());
            releasePlayer(mp);
            position = 0;
            paused = false;
            playing = false;
            // The listener is told only when mp.getWidth() returns 0. It first receives
            // onProgress(duration, duration), so a progress display ends at full.
            if (playStateListener != null && mp.getWidth() == 0 ) {
                playStateListener.onProgress(duration, duration);
                playStateListener.onPlayCompelete();
            }
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void onBeginPlay(RecordPlayer mp, int userData) {
            LogUtils.d(TAG, "onBeginPlay()=" + mp.getWidth());
            // With userData 0 the player gets the stored surface, which is null if no texture has
            // become available yet.
            if (userData == 0 && this.renderTargetRef != null) {
                RenderTarget renderTarget = renderTargetRef.get();
                mp.setSurface(mp.getHeight(), renderTarget.getSurface(), 0, 0, 0);
            }
        }

        @Override
        public void onPlaySuccess(RecordPlayer mMPlayer) {
            LogUtils.d(TAG, "onPlaySuccess()");
            if (playStateListener != null) {
                LogUtils.d(TAG, "onPlaySuccess1()");
                playStateListener.onPlayFirstFrame();
            }
        }

        @Override
        public void onError(RecordPlayer mp, int what, int extra) {
            LogUtils.d(TAG, "onErr() style " + mp.getWidth());
            // Playback is paused and playing is cleared before the listener sees the error codes.
            releasePlayer(mp);
            if (playStateListener != null) {
                playStateListener.onError(what, extra);
            }
        }

        @Override
        public void onStateChanged(RecordPlayer mp, int state) {
        }

        @Override
        public void onSeek(int second) {
        }

        @Override
        public void onSeekComplete() {
            if (playStateListener != null) {
                playStateListener.onSeekCompelete();
            }
        }

        @Override
        public void onVideoSizeChanged(RecordPlayer mp, int width, int height)
        {
            LogUtils.d(TAG, "onVideoSizeChanged = " + width + "," + height);

            // Layout and listener react only to a new size; the same size reported twice is
            // ignored.
            if (videoWidth != width || videoHeight != height) {
                videoWidth = width;
                videoHeight = height;
                updateVideoLayout();

                if (playStateListener != null) {
                    playStateListener.onVideoSizeChanged(width, height);
                }

            }

            // 重新设置window
            if (this.renderTargetRef != null)
            {
                RenderTarget renderTarget = renderTargetRef.get();
                // A 0x0 report sends the stored surface to the player again, if one exists.
                if ( width == 0 && height == 0 )
                {
                    LogUtils.d(TAG, "onCtrlVideoSizeChanged width:0 height:0 query surface");
                    Surface surface = renderTarget.getSurface();
                    if ( surface != null )
                    {
                        mp.setSurface(mp.getHeight(), surface, 0, 0,0);
                    }
                }
            }
        }
    };

    /**
     * type is passed straight to GetOnlyThumb; a negative result counts as failure.
     */
    static public boolean saveVideoImage(String url, String imgfile, int width, int height, int type) {
        MediaMsg mm  = new MediaMsg();
        int nResult = mm.GetOnlyThumb(url,imgfile,width,height,type);
        return  nResult >= 0;
    }

    /**
     * The string from GetOnlyInfo is parsed as JSON into ProbeResult; any exception, including a
     * parse failure, yields null.
     */
    static public ProbeResult getVideoInfo(String path){
        try{
            MediaMsg mm  = new MediaMsg();
            String InfoStr =  mm.GetOnlyInfo(path);
            Gson gson = new Gson();
            return gson.fromJson(InfoStr,ProbeResult.class);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The format duration string is parsed as a double and multiplied by 1000, so "12.5" gives
     * 12500; a missing field or unparsable text gives 0.
     */
    static public long  getTotalTime(String path) {
        ProbeResult mProbeResult = getVideoInfo(path);
        if (mProbeResult != null && mProbeResult.getFormat() != null && mProbeResult.getFormat().getDuration() != null) {
            try {
                return (long) (Double.parseDouble(mProbeResult.getFormat().getDuration()) * 1000);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * May be null; every notification site checks it before calling.
     */
    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }
}
