package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2.x ResponseInfo: the reply handed to RequestCallBack.onSuccess.
 */
public class ResponseInfo<T> {
    /** The response body (a String for RequestCallBack&lt;String&gt;). */
    public T result;
}
