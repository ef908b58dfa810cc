/*
 * Database-layer exception type with constructors taking nothing, a detail message, or a wrapped
 * throwable.
 */
package com.bralefen.sdk.base.db.exception;

public class DbException extends BaseException {
	private static final long serialVersionUID = 1L;

	public DbException() {
		super();
	}

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
