package com.ralrito.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.PlayListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the native player engine (libralrito, not in this build) that EnginePlayer drives.
 * It decodes and encodes nothing. Init and listener registration succeed; loading a source answers
 * "ready" (play state 2) and Play answers "play success" (3). In capture mode (media style 5, the
 * screen recorder) it takes the frames handed in (capRGB, capYUV, capH264, capAAC) and, at the end of
 * input (capEOF), writes the output file named by the config's OUTPUTPATH (one line per frame taken:
 * kind, pts, size; no media) and answers "completed" (5); a file it can't write answers an error (7).
 * Other operations answer -1 (queries 0). The listener and surface handed in are kept.
 */
public class EngineCon {

    private static final int NO_ENGINE = -1;

    private PlayListener listener;
    private Surface surface;
    private int playType;
    private String outputPath;
    private final StringBuilder frames = new StringBuilder();

    public boolean InternalplayInit(int decodeMode) {
        return true;
    }

    public int RegListener(PlayListener listener, int playType, int decodeMode) {
        this.listener = listener;
        this.playType = playType;
        return 0;
    }

    public boolean IsPlaying() {
        return false;
    }

    public int GetSoundIdx() {
        return 0;
    }

    public String GetAVInfo() {
        return "";
    }

    public int ScreenShot(String path) {
        return NO_ENGINE;
    }

    public int capAAC(ByteBuffer buff, int len, int id, long pts, int time) {
        return take("aac", pts, id);
    }

    public int capYUV(byte[] bytes, int off, int len, int format, long pts) {
        return take("yuv", pts, len);
    }

    public int firstCap(int line, long width) {
        return outputPath == null ? NO_ENGINE : 0;
    }

    /** capRGB(buffer, width, height, pts, format): one RGBA frame of width x height */
    public int capRGB(ByteBuffer buff, int len, int id, long pts, int time) {
        return take("rgb", pts, len * id * 4);
    }

    public int capH264(ByteBuffer sample, int off, long len, long pts, int pos) {
        return take("h264", pts, off);
    }

    public int setLogo(ByteBuffer data, int len, int width, int height, int center) {
        return outputPath == null ? NO_ENGINE : 0;
    }

    private synchronized int take(String kind, long pts, int size) {
        if (outputPath == null) {
            return NO_ENGINE;
        }
        frames.append(kind).append(' ').append(pts).append(' ').append(size).append('\n');
        return 0;
    }

    public synchronized int capEOF() {
        if (outputPath == null) {
            return NO_ENGINE;
        }
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            out.write(frames.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            notifyState(7, NO_ENGINE);
            return NO_ENGINE;
        }
        outputPath = null;
        notifyState(5, 0);
        return 0;
    }

    private void notifyState(int type, int param) {
        PlayListener l = listener;
        if (l != null) {
            l.NotifyPlayState(type, param);
        }
    }

    public int RecVideo(String path) {
        return NO_ENGINE;
    }

    public int get_item_idx() {
        return 0;
    }

    public int beginKTV(String path, int count, long stat) {
        return NO_ENGINE;
    }

    public int endKTV() {
        return NO_ENGINE;
    }

    public int audSetFlag(int flag) {
        return NO_ENGINE;
    }

    public long audGetCurrent() {
        return 0;
    }

    public long audGetDur() {
        return 0;
    }

    public int audSetTone(float rate) {
        return NO_ENGINE;
    }

    public int audSetScale(float pos, float duration) {
        return NO_ENGINE;
    }

    public long QueryVidPts() {
        return 0;
    }

    public int updateParam(String param) {
        return NO_ENGINE;
    }

    public int GetMediaInfo() {
        return NO_ENGINE;
    }

    /** media styles 5 and 6 (capture): path is the config JSON, url the source JSON */
    public int LoadUrl(String path, String url) {
        if (playType == 5) {
            try {
                outputPath = new JSONObject(path).optString("OUTPUTPATH", null);
            } catch (JSONException e) {
                outputPath = null;
            }
            if (outputPath == null) {
                return NO_ENGINE;
            }
            frames.setLength(0);
        }
        notifyState(2, 0);
        return 0;
    }

    public int LoadPre(String path, String url) {
        notifyState(2, 0);
        return 0;
    }

    public int Play() {
        notifyState(3, 0);
        return 0;
    }

    public int Pause() {
        return NO_ENGINE;
    }

    public int getpos() {
        return 0;
    }

    public int getdur() {
        return 0;
    }

    public int ThumbNum() {
        return 0;
    }

    public int ioproc(int percent) {
        return NO_ENGINE;
    }

    public void SeekTo(int msec) {
    }

    public void SeekToEx(int seek, int duration) {
    }

    public synchronized int SetDone() {
        outputPath = null;
        listener = null;
        return 0;
    }

    public void setDisplay(SurfaceHolder holder) {
        surface = holder == null ? null : holder.getSurface();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void SetSurface(Surface surface, int format, int width, int height) {
        this.surface = surface;
    }

    public void DetachSurface() {
        surface = null;
    }

    public int width() {
        return 0;
    }

    public int height() {
        return 0;
    }
}
