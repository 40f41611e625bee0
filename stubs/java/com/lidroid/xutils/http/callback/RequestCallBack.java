package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2.x RequestCallBack: the answer of HttpUtils.send, called on the main looper.
 */
public abstract class RequestCallBack<T> {
    /**
     * Only these two answers exist; xUtils' RequestCallBack also has onStart, onLoading and
     * onCancelled, which never fire here.
     */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
