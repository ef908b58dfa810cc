package com.bralefen.sdk.base.download;

import android.content.Context;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * 下载回调消息
 */
public interface DownloadCallback extends KeepProguard {
	/**
	 * 开始下载
	 */
	void onStart(Context context, String key, String filePath);

	/**
	 * 下载中
	 */
	void onProgress(Context context, String key, String filePath, int progress);

	/*
	 * 下载成功后、onComplete之前执行该方法，其返回值作为onComplete的result
	 */
	int onHandle(Context context, String key, String filePath);

	/**
	 * 下载已完成
	 */
	void onComplete(Context context, String key, String filePath, boolean background, int result);

	/**
	 * 下载已取消
	 */
	void onCancel(Context context, String key, String filePath);
}
