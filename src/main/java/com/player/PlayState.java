/*
 * Holds eight boolean flags describing a player's progress, and both the constructor and reset
 * clear every one of them to false. MediaPlayerWrapper reads prepared and error, and it sets
 * prepared, completed and error. The other flags only have plain accessors here.
 */
package com.player;

/**
 * 存储播放器当前状态
 */
class PlayState {
	private boolean interrupted;
	private boolean started;
	private boolean paused;
	private boolean readyNotified;
	private boolean playStartNotified;
	/**
	 * 表示播放器播放存在完整过程
	 */
	private boolean completed;
	/**
	 * 表示播放器已准备完成
	 */
	private boolean prepared;
	/**
	 * 表示发生了错误
	 */
	private boolean error;

	/**
	 * Calls reset so a new state matches a reset one, with all flags false.
	 */
	PlayState() {
		reset();
	}

	/**
	 * 初始化所有状态标志位
	 */
	public void reset() {
		// Clears the error flag as well. After a reset, a player that failed earlier is treated as
		// fresh, but unprepared.
		this.started = false;
		this.paused = false;
		this.readyNotified = false;
		this.playStartNotified = false;
		this.completed = false;
		this.prepared = false;
		this.error = false;
		this.interrupted = false;
	}

	public boolean getInterrupted() {
		return interrupted;
	}

	public void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}

	public boolean getStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean getPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean getReadyNotified() {
		return readyNotified;
	}

	public void setReadyNotified(boolean readyNotified) {
		this.readyNotified = readyNotified;
	}

	public boolean getCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean getPlayStartNotified() {
		return playStartNotified;
	}

	public void setPlayStartNotified(boolean playStartNotified) {
		this.playStartNotified = playStartNotified;
	}

	public boolean getPrepared() {
		return prepared;
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	/**
	 * A true value blocks every playback call in MediaPlayerWrapper until reset clears it.
	 */
	public boolean getError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}
}
