/*
 * Unchecked exception whose message is the toString of any given object, for example a ResultCode.
 */
package com.media.utils;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "MTBusinessException";

	public BusinessException(Object obj) {
		super(obj.toString());
	}

}
