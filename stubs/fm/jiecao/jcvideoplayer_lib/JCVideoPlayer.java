// Replacement for the unserved fm.jiecao jcvideoplayer library: a FrameLayout around a VideoView; tap plays/pauses, decoding is the device's.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_ERROR = 5;
    public static final int STATE_PAUSE = 7;

    public int currentState = STATE_NORMAL;
    protected String url;
    protected VideoView videoView;
    private int resumeAt;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    /**
     * Ignores screen and the extra objects, which the library uses for its layout mode and, in the
     * standard player, for the title.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        if (TextUtils.equals(url, this.url) && currentState != STATE_NORMAL) {
            return false;
        }
        if (JCVideoPlayerManager.firstFloor == this) {
            releaseAllVideos();
        }
        this.url = url;
        setState(STATE_NORMAL);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (currentState) {
            case STATE_NORMAL:
            case STATE_ERROR:
                play(0);
                break;
            case STATE_PLAYING:
                videoView.pause();
                setState(STATE_PAUSE);
                break;
            case STATE_PAUSE:
                videoView.start();
                setState(STATE_PLAYING);
                break;
        }
    }

    protected void play(int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (JCVideoPlayerManager.firstFloor != this) {
            releaseAllVideos();
        }
        JCVideoPlayerManager.firstFloor = this;
        resumeAt = position;
        videoView.setVideoURI(Uri.parse(url));
        setState(STATE_PREPARING);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (resumeAt > 0) {
            videoView.seekTo(resumeAt);
        }
        videoView.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Goes back to the normal state, whereas the library keeps a separate auto-complete state
        // after playback ends.
        release();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        videoView.stopPlayback();
        setState(STATE_ERROR);
        return true;
    }

    public void release() {
        videoView.stopPlayback();
        setState(STATE_NORMAL);
        if (JCVideoPlayerManager.firstFloor == this) {
            JCVideoPlayerManager.firstFloor = null;
        }
    }

    protected void setState(int state) {
        currentState = state;
    }

    /** Closes the tiny window if one is open; true when it did. */
    public static boolean backPress() {
        // Only the tiny window is handled, while the library's backPress also leaves fullscreen,
        // which this stub never enters.
        JCVideoPlayer tiny = JCVideoPlayerManager.secondFloor;
        if (tiny == null) {
            return false;
        }
        JCVideoPlayerManager.secondFloor = null;
        tiny.release();
        if (tiny.getParent() != null) {
            ((ViewGroup) tiny.getParent()).removeView(tiny);
        }
        return true;
    }

    public static void releaseAllVideos() {
        backPress();
        if (JCVideoPlayerManager.firstFloor != null) {
            JCVideoPlayerManager.firstFloor.release();
        }
    }

    /** Registered for the accelerometer; turning to fullscreen on a tilt is left to the device. */
    public static class JCAutoFullscreenListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
