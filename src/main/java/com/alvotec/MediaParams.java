/*
 * Holds the settings for one transform session, read by TransformController.open and the JSON
 * builders there. Every field starts with a default, so a caller only needs to set the values it
 * changes. The media style becomes the controller's starting mode. The two codec styles decide
 * whether switching between play and edit reuses one surface or goes through the listener. The
 * other values are copied into the config string passed to each player.
 */
package com.alvotec;

public class MediaParams {

	private int mediaStyle = 0;
	/**
	 * Passed as-is to the player when its codec style is 2, otherwise wrapped as the PLAYURL entry
	 * of a small JSON object.
	 */
	private String playUrl = "";
	private String picPath = ""; 
	private int startTime = 0;
	private int endTime = 0;
	private String srcUrl = "";
	/**
	 * Width, height, image gap, cache level, times and paths are each written into the config JSON
	 * as quoted strings, e.g. width 90 becomes "TRSWIDTH":"90".
	 */
	private int width = 90;
	private int height= 90;
	private int imgGap = 3000;
	private int speed = 2;
	/**
	 * When these two styles are equal, switching modes swaps controllers directly; otherwise the
	 * listener is told which codec to use.
	 */
	private int editCodecStyle  = 0;
	private int playCodecStyle  = 0;
	private int cacheLevel = 1;
	public void setEditCodecStyle(int editCodecStyle)
	{
		this.editCodecStyle = editCodecStyle;
	}
	public int getEditCodecStyle()
	{
		return editCodecStyle;
	}
	public void setCacheLevel(int cacheLevel)
	{
		this.cacheLevel = cacheLevel;
	}
	public int getCacheLevel()
	{
		return cacheLevel;
	}
	public void setPlayCodecStyle(int playCodecStyle)
	{
		this.playCodecStyle = playCodecStyle;
	}
	public int getPlayCodecStyle()
	{
		return playCodecStyle;
	}
	public void setMediaStyle(int mediaStyle) {
		this.mediaStyle = mediaStyle;
	}
	public int getMediaStyle() {
		return mediaStyle;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getStartTime() {
		return startTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}
	public String getSrcUrl() {
		return srcUrl;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getWidth() {
		return width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getHeight() {
		return height;
	}
	public void setImgGap(int imgGap) {
		this.imgGap = imgGap;
	}
	public int getImgGap() {
		return imgGap;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getSpeed() {
		return speed;
	}
}
