package com.ralrito.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.interf.PlayListener;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native player engine (libralrito, not in this build) that EnginePlayer drives:
 * init fails and every operation answers -1 (queries 0), so the player reports an error instead
 * of playing. The listener and surface handed in are kept.
 */
public class EngineCon {

    private static final int NO_ENGINE = -1;

    private PlayListener listener;
    private Surface surface;

    public boolean InternalplayInit(int decodeMode) {
        return false;
    }

    public int RegListener(PlayListener listener, int playType, int decodeMode) {
        this.listener = listener;
        return NO_ENGINE;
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
        return NO_ENGINE;
    }

    public int capYUV(byte[] bytes, int off, int len, int format, long pts) {
        return NO_ENGINE;
    }

    public int firstCap(int line, long width) {
        return NO_ENGINE;
    }

    public int capRGB(ByteBuffer buff, int len, int id, long pts, int time) {
        return NO_ENGINE;
    }

    public int capH264(ByteBuffer sample, int off, long len, long pts, int pos) {
        return NO_ENGINE;
    }

    public int setLogo(ByteBuffer data, int len, int width, int height, int center) {
        return NO_ENGINE;
    }

    public int capEOF() {
        return NO_ENGINE;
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

    public int LoadUrl(String path, String url) {
        return NO_ENGINE;
    }

    public int LoadPre(String path, String url) {
        return NO_ENGINE;
    }

    public int Play() {
        return NO_ENGINE;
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

    public int SetDone() {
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
