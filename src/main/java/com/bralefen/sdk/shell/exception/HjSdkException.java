/*
 * Exception that carries an integer errorCode alongside the message and/or cause handed to
 * BaseException. Each constructor takes the code first and stores it in the public errorCode
 * field. The constants name codes for no error, for use before initialization and for a failed
 * login.
 */
package com.bralefen.sdk.shell.exception;

import com.bralefen.sdk.base.db.exception.BaseException;

public class HjSdkException extends BaseException {

	public static final int NO_ERROR = 0;

	// 初始化前调用需要初始化的方法
	public static final int NOT_INIT = 100;

	// 登录异常
	public static final int LOGIN_FAILED = 101;

	public int errorCode;

	public HjSdkException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public HjSdkException(int errorCode, String message, Throwable throwable) {
		super(message, throwable);
		this.errorCode = errorCode;
	}

	public HjSdkException(int errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
	}

}
