/*
 * Plays a source without decoding. setDataSource and setOnLiveCloudCallback come first, then
 * prepareAsync, then start, pause, seekTo and stop. The prepared, playing and stopped flags gate
 * every call. The position is never ticked: it is worked out as basePosition plus the uptime
 * elapsed since startedAt. Every callback and every flag change runs on the main-thread handler.
 * The prepare thread only reads the playlist and posts its result back.
 */
package com.qihoo.livecloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.view.LiveCloudPlayView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 直播云播放器的替身。原实现是设备上的 native 播放引擎（拉流、解码、渲染）；这里不解码，只像播放器那样应答：
 * prepareAsync 之后回调 onPrepared；start 之后回调画面尺寸 onSizeChanged、首帧 onInfo(104) 和缓冲已满 onBufferingUpdate(100, 0)；
 * 回看地址（type 2）在准备时读取 HLS 播放列表，按各分片 #EXTINF 时长之和得出总时长，播放中每秒回调
 * onProgressChange(当前毫秒, 总毫秒)，播完回调 onCompletion；pause 停止计时，seekTo 跳到指定毫秒后回调
 * onSeekComplete，stop 之后不再回调；snapshot 把一帧纯色画面写成 PNG 文件。
 * 回调都在主线程发出。直播流（type 1 的 sn）没有时长，不回调进度。
 */
public class LiveCloudPlayer {

    /** start 之后报告的首帧渲染 */
    public static final int INFO_FIRST_FRAME = 104;
    /** 首帧时报告的缓冲百分比：替身不拉流，缓冲即满 */
    public static final int BUFFER_FULL = 100;
    /** 读取播放列表失败（what），extra 为 HTTP 状态码，读不到时为 0 */
    public static final int ERROR_LOAD = -1;

    /** 替身画面的尺寸：竖屏 720x1280 */
    private static final int VIDEO_WIDTH = 720;
    private static final int VIDEO_HEIGHT = 1280;
    /**
     * Progress ticks are one second apart.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    private final Context context;
    /**
     * The main looper serialises the prepare result, the progress ticks and the seek completion,
     * so the flags are only touched on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LiveCloudConfig config;
    private String dataSource;
    private int sourceType;
    private LiveCloudPlayView display;
    /**
     * Each use copies this into a local cb first, so a callback replaced between the null check
     * and the call is never half-used.
     */
    private volatile OnLiveCloudCallback callback;

    private boolean prepared;
    private boolean playing;
    private boolean stopped;
    /**
     * Makes the size, first-frame and buffer-full callbacks fire on the first start only, not on a
     * resume after pause.
     */
    private boolean firstFrame;
    /** 总时长（毫秒），直播为 0 */
    private long duration;
    /** 上次开始或暂停时的位置（毫秒） */
    private long basePosition;
    /** 上次开始计时的时刻 */
    private long startedAt;

    /**
     * Reports progress and reschedules itself each second. Example: with duration 5500, ticks at
     * 1000 to 5000 report the position. At 6000 the position clamps to 5500, so the task pins
     * basePosition there, reports 5500/5500, calls onCompletion and stops rescheduling.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Once paused or stopped, the task returns without reposting, which ends the loop.
            if (!playing || stopped) {
                return;
            }
            long position = getCurrentStreamTime();
            OnLiveCloudCallback cb = callback;
            if (duration > 0 && position >= duration) {
                playing = false;
                basePosition = duration;
                if (cb != null) {
                    // The int casts hold for durations below Integer.MAX_VALUE milliseconds, about
                    // 24.8 days.
                    cb.onProgressChange((int) duration, (int) duration);
                    cb.onCompletion();
                }
                return;
            }
            if (cb != null) {
                cb.onProgressChange((int) position, (int) duration);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public LiveCloudPlayer(Context context) {
        this.context = context;
    }

    public void setConfig(LiveCloudConfig config) {
        this.config = config;
    }

    /**
     * @param type 1 直播 sn；2 回看地址
     */
    public void setDataSource(String source, int type) {
        this.dataSource = source;
        this.sourceType = type;
    }

    public void setDisplay(LiveCloudPlayView view) {
        this.display = view;
    }

    public void setOnLiveCloudCallback(OnLiveCloudCallback callback) {
        this.callback = callback;
    }

    public void prepareAsync() {
        // A source of any type other than 2 has no playlist. onLoaded(0, 0) is still posted, so
        // onPrepared arrives asynchronously, and with duration 0 no progress is reported.
        if (sourceType != 2) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLoaded(0, 0);
                }
            });
            return;
        }
        final String url = dataSource;
        // The playlist is read off the main thread, because Android throws
        // NetworkOnMainThreadException for network I/O there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] result = loadPlaylist(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(result[0], (int) result[1]);
                    }
                });
            }
        }, "LiveCloudPlayer-prepare").start();
    }

    private void onLoaded(long durationMs, int status) {
        OnLiveCloudCallback cb = callback;
        // If stop came first, or no callback is set yet, the result is dropped and prepared stays
        // false. start and seekTo are then ignored, so the callback must be set before the load
        // finishes.
        if (stopped || cb == null) {
            return;
        }
        // A playback URL that yields no duration reports ERROR_LOAD with the HTTP status and
        // leaves the player unprepared. Causes include a non-200 response, a missing #EXTM3U line,
        // a parse failure or a playlist with no segments.
        if (sourceType == 2 && durationMs <= 0) {
            cb.onError(ERROR_LOAD, status);
            return;
        }
        duration = durationMs;
        prepared = true;
        cb.onPrepared();
    }

    // {总毫秒, HTTP 状态}：播放列表里各分片 #EXTINF:<秒>, 之和
    private static long[] loadPlaylist(String url) {
        // Example: the lines #EXTINF:9.009, and #EXTINF:6.0,title sum to 15.009 s, which becomes
        // 15009 ms. Connect and read each time out after 10 s.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int status = conn.getResponseCode();
            if (status != 200) {
                return new long[]{0, status};
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            double seconds = 0;
            boolean header = false;
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.equals("#EXTM3U")) {
                    header = true;
                } else if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    // Only the text before the first comma is parsed. A value with no comma is
                    // parsed whole.
                    seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
                }
            }
            reader.close();
            return new long[]{header ? Math.round(seconds * 1000) : 0, status};
        } catch (IOException | NumberFormatException e) {
            // Network errors, timeouts, a malformed URL and an unparsable duration all give status
            // 0, which onLoaded reports as a load error.
            return new long[]{0, 0};
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Position is in milliseconds and is clamped. Example: start(-500) begins at 0. start(90000)
     * with a 60000 duration begins at 60000, so the first tick completes at once. Any pending tick
     * is removed first so that only one loop runs.
     */
    public void start(int position) {
        if (!prepared || stopped) {
            return;
        }
        handler.removeCallbacks(progressTask);
        basePosition = clamp(position);
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        OnLiveCloudCallback cb = callback;
        if (!firstFrame) {
            firstFrame = true;
            if (cb != null) {
                cb.onSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT);
                cb.onInfo(INFO_FIRST_FRAME, 0);
                cb.onBufferingUpdate(BUFFER_FULL, 0);
            }
        }
        // A live source (duration 0) gets no progress ticks.
        if (duration > 0) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        // The position must be frozen before playing is cleared, because getCurrentStreamTime adds
        // the elapsed time only while playing.
        basePosition = getCurrentStreamTime();
        playing = false;
        handler.removeCallbacks(progressTask);
    }

    /**
     * Also works while paused, but start overwrites basePosition with its own argument, so a
     * resume must pass the sought position again. While playing, the tick is rescheduled so the
     * next report comes a full second after the seek.
     */
    public void seekTo(int position) {
        if (!prepared || stopped) {
            return;
        }
        basePosition = clamp(position);
        startedAt = SystemClock.uptimeMillis();
        if (playing && duration > 0) {
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
        // onSeekComplete arrives after seekTo returns, and is skipped if stop comes in between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnLiveCloudCallback cb = callback;
                if (!stopped && cb != null) {
                    cb.onSeekComplete();
                }
            }
        });
    }

    /**
     * The flag is ignored. stopped is never cleared, so stop is final. All pending posts are
     * dropped, including an unsent seek completion. A prepare result that arrives later is dropped
     * by onLoaded.
     */
    public void stop(int flag) {
        stopped = true;
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** 把当前画面（替身为一帧纯色）写成 PNG 文件 */
    public boolean snapshot(String path) {
        if (!prepared || stopped || path == null) {
            return false;
        }
        // A 180x320 frame (a quarter of 720x1280) filled dark gray. Missing parent directories are
        // created, and the result is compress's success flag.
        Bitmap frame = Bitmap.createBitmap(VIDEO_WIDTH / 4, VIDEO_HEIGHT / 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            frame.recycle();
        }
    }

    /** 当前播放到的流时间（毫秒） */
    public long getCurrentStreamTime() {
        if (!playing) {
            return basePosition;
        }
        // Example: basePosition 3000, started 2500 ms ago, gives 5500, clamped to the duration.
        return clamp(basePosition + SystemClock.uptimeMillis() - startedAt);
    }

    private long clamp(long position) {
        if (position < 0) {
            return 0;
        }
        // A duration of 0 (live or unprepared) means there is no upper bound.
        return duration > 0 && position > duration ? duration : position;
    }

    public void startRecordAAC() {
    }

    public void stopRecordAAC() {
    }
}
