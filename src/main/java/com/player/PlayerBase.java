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

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int getBitRate() {
		return 0;
	}

	public void start() {
	}

	public int getCurrentPosition() {
		return 0;
	}

	public void seek(int msec) {
	}

	public int getProperty(String key) {
		return 0;
	}

	public int getStringProperty(String key) {
		return 0;
	}

	public int getVersion() {
		return 0;
	}

	public void prepare() {
	}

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

	public int setProperty(int key, long value) {
		return 0;
	}

	public int setOption(String url, int key, long value) {
		return 0;
	}

	public String getErrorMessage() {
		return null;
	}

	public int init(com.interf.PlayerEventListener ctrlListener,
					int style, int coreType) {
		return 0;
	}

	public int getLatency() {
		return 0;
	}

	public int getFrameCount() {
		return 0;
	}

	public int getAudioChannels() {
		return 0;
	}

	public int getSampleRate() {
		return 0;
	}

	public void onBufferingUpdate2(int percent) {
	}

	public void onInfo2(int what, int extra) {
	}

	public int writeFrame(ByteBuffer buffer, int offset,
						  int size, int flags, int type) {
		return 0;
	}

	public int writeVideoFrame(ByteBuffer buffer, int offset,
							   int size, long timestamp, int flags) {
		return 0;
	}

	public int writeSample(ByteBuffer buffer, int size,
						   long timestamp, long duration, int flags) {
		return 0;
	}

	public int writeBytes(byte[] data, int offset, int size,
						  int flags, long timestamp) {
		return 0;
	}

	public int readFrame(ByteBuffer buffer, int offset,
						 int size, long timestamp, int flags) {
		return 0;
	}

	public long getBufferSize() {
		return 0L;
	}

	public long getTimestamp() {
		return 0L;
	}

	public long getTotalBytes() {
		return 0L;
	}

	public int getTrackInfo(int trackType) {
		return 0;
	}

	public void open(String url, String outUrl, int style) {
	}
}
