/*
 * Holds the capture and encode options for one recording: the camera, video source and codec
 * sizes, rotation, bit rates and fps, the audio format values, and an encoder preference, each
 * with a getter and setter. equalsVideoCapture and equalsAudioCapture each compare only their own
 * subset of fields to tell whether two settings describe the same capture setup.
 */
package com.qihoo.livecloud.recorder.setting;

import android.hardware.Camera;
import android.os.Build;

/**
 * The default bit rates work out to 600 x 1024 = 614400 bit/s average and 800 x 1024 = 819200
 * bit/s peak, and the audio targetBitrate 0x8000 is 32768.
 */
public class MediaSettings implements BaseSettings{
	
	/**
	 * The camera whose preview size and callbacks CameraInput uses; CameraInput.init returns false
	 * when it is null.
	 */
	private Camera camera = null;
	
	/**
	 * Starts at -1 and is stored and returned as given.
	 */
	private int type = -1;
	//Input video stream format
	private int inputVideoFormat = 4096;
	//Whether to support Annex B format  default: no
	private int annexB = 0;
	//Video source height and width
	private int sourceWidth = 1280;
	private int sourceHeight = 720;
	//Video codec height and width
	private int codecWidth = 360;
	/**
	 * The default source 1280x720 is wider than tall, while the default codec size 360x640 is
	 * taller than wide.
	 */
	private int codecHeight = 640;
	//Source video rotation angle
	//0: no rotation   90: Rotated 90 degrees   180: Rotated 180 degrees
	private int rotate = 90;
	//Video clipping mode
	private int cropMode = 0;
	//Average bit rate   unit: bit/s
	private int avgBitrate = 614400;
	//Peak bit rate      unit: bit/s
	private int peekBitrate = 819200;
	//Frame rate
	private int fps = 15;
	
	//Input audio stream format
	private int inputAudioFormat = 4096;
	//The default value is 0
	private int outputAudioFormat = 0;
	//Audio sampling rate
	private int sampleRate = 44100;
	//The default value is 0x8000
	private int targetBitrate = 0x8000;
	//Audio input channel configuration 1 is mono, 2 is stereo
	private int channelConfig = 1;
	//Audio input sample depth 16
	private int sampleDepth = 16;
	
	/**
	 * Holds 0 or 1, and only setUseHwEncoderPriorly writes it.
	 */
	private int useHwEncoderPriorly = 0;
	
	private int IDRInterval = 30;
	//Get the activity horizontal and vertical screen information
	//Default 0: don't rotate  1: rotate
	private int actvityRotate = 0;
	/**
	 * Starts false and nothing here derives it from the camera, so it reflects only what callers
	 * set.
	 */
	private boolean isFrontCamera = false;
	
	public int getActvityRotate() {
		return actvityRotate;
	}
	public void setActvityRotate(int mActvityRotate) {
		this.actvityRotate = mActvityRotate;
	}
	public boolean isFrontCamera() {
		return isFrontCamera;
	}
	public void setFrontCamera(boolean isFrontCamera) {
		this.isFrontCamera = isFrontCamera;
	}
	public int getIDRInterval() {
		return IDRInterval;
	}
	public void setIDRInterval(int iDRInterval) {
		IDRInterval = iDRInterval;
	}
	/**
	 * The camera is compared by reference, not by its parameters, and a null camera on either side
	 * returns false, so two settings without a camera never match. Bit rates, crop mode, annexB,
	 * IDR interval and the front-camera flag are not compared.
	 */
	public boolean equalsVideoCapture(MediaSettings settings){
		if(settings == null){
			return false;
		}
		if(settings.getCamera() == null || camera == null){
			return false;
		}
		if(camera != settings.getCamera()){
			return false;
		}
		if(this.inputVideoFormat != settings.inputVideoFormat){
			return false;
		}
		if(this.sourceWidth != settings.sourceWidth){
			return false;
		}
		if(this.sourceHeight != settings.sourceHeight){
			return false;
		}
		if(this.codecWidth != settings.codecWidth){
			return false;
		}
		if(this.codecHeight != settings.codecHeight){
			return false;
		}
		if(this.rotate != settings.rotate){
			return false;
		}
		if(this.fps != settings.fps){
			return false;
		}
		return true;
	}
	
	/**
	 * Needs no camera and compares only input format, sample rate, channel config and sample
	 * depth; settings that differ only in outputAudioFormat or targetBitrate still match.
	 */
	public  boolean equalsAudioCapture(MediaSettings settings){
		if(settings == null){
			return false;
		}
		if(this.inputAudioFormat != settings.inputAudioFormat){
			return false;
		}
		if(this.sampleRate != settings.sampleRate){
			return false;
		}
		if(this.channelConfig != settings.channelConfig){
			return false;
		}
		if(this.sampleDepth != settings.sampleDepth){
			return false;
		}
		return true;
	}
	
	public int getInputVideoFormat() {
		return inputVideoFormat;
	}
	public void setInputVideoFormat(int inputVideoFormat) {
		this.inputVideoFormat = inputVideoFormat;
	}
	public int getAnnexB() {
		return annexB;
	}
	public void setAnnexB(int annexB) {
		this.annexB = annexB;
	}
	public int getSourceWidth() {
		return sourceWidth;
	}
	public void setSourceWidth(int sourceWidth) {
		this.sourceWidth = sourceWidth;
	}
	public int getSourceHeight() {
		return sourceHeight;
	}
	public void setSourceHeight(int sourceHeight) {
		this.sourceHeight = sourceHeight;
	}
	public int getCodecWidth() {
		return codecWidth;
	}
	public void setCodecWidth(int codecWidth) {
		this.codecWidth = codecWidth;
	}
	public int getCodecHeight() {
		return codecHeight;
	}
	public void setCodecHeight(int codecHeight) {
		this.codecHeight = codecHeight;
	}
	public int getRotate() {
		return rotate;
	}
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
	public int getCropMode() {
		return cropMode;
	}
	public void setCropMode(int cropMode) {
		this.cropMode = cropMode;
	}
	public int getAvgBitrate() {
		return avgBitrate;
	}
	public void setAvgBitrate(int avgBitrate) {
		this.avgBitrate = avgBitrate;
	}
	public int getPeekBitrate() {
		return peekBitrate;
	}
	public void setPeekBitrate(int peekBitrate) {
		this.peekBitrate = peekBitrate;
	}
	public int getFps() {
		return fps;
	}
	public void setFps(int fps) {
		this.fps = fps;
	}
	public int getInputAudioFormat() {
		return inputAudioFormat;
	}
	public void setInputAudioFormat(int inputAudioFormat) {
		this.inputAudioFormat = inputAudioFormat;
	}
	public int getOutputAudioFormat() {
		return outputAudioFormat;
	}
	public void setOutputAudioFormat(int outputAudioFormat) {
		this.outputAudioFormat = outputAudioFormat;
	}
	public int getSampleRate() {
		return sampleRate;
	}
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}
	public int getTargetBitrate() {
		return targetBitrate;
	}
	public void setTargetBitrate(int targetBitrate) {
		this.targetBitrate = targetBitrate;
	}
	public int getChannelConfig() {
		return channelConfig;
	}
	public void setChannelConfig(int channelConfig) {
		this.channelConfig = channelConfig;
	}
	public int getSampleDepth() {
		return sampleDepth;
	}
	public void setSampleDepth(int sampleDepth) {
		this.sampleDepth = sampleDepth;
	}
	public Camera getCamera() {
		return camera;
	}
	/**
	 * Replacing the camera changes the result of equalsVideoCapture against other settings, since
	 * that compares camera references.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUseHwEncoderPriorly(boolean hw) {
		// Stores 1 only when hardware is requested and the device runs a release newer than
		// ICE_CREAM_SANDWICH_MR1 (API 15), that is API 16 or later; every other case stores 0.
		if(true == hw && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			this.useHwEncoderPriorly = 1;
		else
			this.useHwEncoderPriorly = 0;
	}
	
	public int getUseHwEncoderPriorly() {
		return useHwEncoderPriorly;
	}
}
