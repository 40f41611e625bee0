package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2.x HttpException: a failed request (I/O error or an HTTP status from 300 up).
 */
public class HttpException extends Exception {
    /**
     * Unlike xUtils, no exception code is kept; the HTTP status appears only in the message text.
     */
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
