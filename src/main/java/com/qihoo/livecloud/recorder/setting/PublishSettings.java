/*
 * Holds publishing options (a session id, an mp4 file name, a file-only flag, a retry limit and an
 * RTMP push address) through plain getters and setters.
 */
package com.qihoo.livecloud.recorder.setting;

public class PublishSettings implements BaseSettings{
	/**
	 * The string fields start empty rather than null.
	 */
	private String sid = "";
	private String mp4FileName = "";
	
	//Whether to write only to the mp4 file, default 0
	private int isOnlyToFile = 0;
	
	/**
	 * With no initializer the limit starts at 0; its accessors are named Max_retry.
	 */
	private int retry_max;
	private String rtmpPushAddr = "";
	
	public String getRtmpPushAddr() {
		return rtmpPushAddr;
	}
	public void setRtmpPushAddr(String rtmpPushAddr) {
		this.rtmpPushAddr = rtmpPushAddr;
	}
	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	public int getMax_retry() {
		return retry_max;
	}
	public void setMax_retry(int max_retry) {
		this.retry_max = max_retry;
	}
	
	public String getMp4FileName() {
		return mp4FileName;
	}
	public void setMp4FileName(String mp4FileName) {
		this.mp4FileName = mp4FileName;
	}
	public int getOnlyToFile() {
		return isOnlyToFile;
	}
	public void setOnlyToFile(int isOnlyToFile) {
		this.isOnlyToFile = isOnlyToFile;
	}
}
