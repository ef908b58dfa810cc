/*
 * Checked exception whose four constructors pass the message and cause straight to Exception, so
 * any method throwing it must declare it.
 */
package com.bralefen.sdk.base.db.exception;

public class BaseException extends Exception {

    public BaseException() {
        super();
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }
}
