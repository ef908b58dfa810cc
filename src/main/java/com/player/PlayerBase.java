/*
 * Defines the play-control methods as empty defaults. Each method returns 0, 0L or null, or does
 * nothing, so a subclass overrides only the operations it supports. Because these defaults look
 * like success, a caller cannot tell an unsupported operation from a working one by its return
 * value alone.
 */
package com.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * 播放控制(play control)方法承载类
 */
public class PlayerBase {
	public void stop() {
	}

	public void reset() {
	}

	public void release() {
	}

	/**
	 * Returns 0, the same value MediaPlayerWrapper returns when it is not playable.
	 */
	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int waitCaptureSync() {
		return 0;
	}

	public void start() {
	}

	public int getCurrentPosition() {
		return 0;
	}

	public void seek(int msec) {
	}

	public int screenShot(String key) {
		return 0;
	}

	public int recordVideo(String key) {
		return 0;
	}

	public int getSoundIndex() {
		return 0;
	}

	public void prepare() {
	}

	/**
	 * Returns 0, whereas MediaPlayerWrapper's override returns -1 when playback is not ready.
	 */
	public int getDuration() {
		return 0;
	}

	public void setDisplay(android.view.SurfaceHolder sh, int width,
						   int height, int fps) {

	}

	public void setSurface(Surface surface, int width,
						   int height, int fps) {

	}

	public void pause() {
	}

	public void setDataSource(String url) {
	}

	public int setVolume(float leftVolume) {
		return 0;
	}

	public int setStereoVolume(float leftVolume, float rightVolume) {
		return 0;
	}

	public int captureFirst(int key, long value) {
		return 0;
	}

	public int beginKtv(String url, int key, long value) {
		return 0;
	}

	/**
	 * The only default that returns null, so callers must allow for a missing message.
	 */
	public String getErrorMessage() {
		return null;
	}

	/**
	 * Reports success with 0, while MediaPlayerWrapper's override returns -1 on failure. A
	 * subclass that does not override init therefore always appears initialized.
	 */
	public int init(com.interf.PlayerEventListener ctrlListener,
					int style, int coreType) {
		return 0;
	}

	public int getThumbNum() {
		return 0;
	}

	public int captureEof() {
		return 0;
	}

	public int getItemIndex() {
		return 0;
	}

	public int endKtv() {
		return 0;
	}

	public void onBufferingUpdate2(int percent) {
	}

	public void onInfo2(int what, int extra) {
	}

	public int setLogo(ByteBuffer buffer, int offset,
						  int size, int flags, int type) {
		return 0;
	}

	public int captureAac(ByteBuffer buffer, int offset,
							   int size, long timestamp, int flags) {
		return 0;
	}

	public int captureH264(ByteBuffer buffer, int size,
						   long timestamp, long duration, int flags) {
		return 0;
	}

	public int captureYuv(byte[] data, int offset, int size,
						  int flags, long timestamp) {
		return 0;
	}

	public int captureRgb(ByteBuffer buffer, int offset,
						 int size, long timestamp, int flags) {
		return 0;
	}

	public long getAudioPosition() {
		return 0L;
	}

	public long getAudioDuration() {
		return 0L;
	}

	public long getVideoPts() {
		return 0L;
	}

	public int setAudioFlag(int trackType) {
		return 0;
	}

	/**
	 * The third parameter is called flag in MediaPlayerWrapper's override, which ignores it.
	 */
	public void open(String url, String outUrl, int style) {
	}
}
