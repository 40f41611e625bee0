package com.quasania.ftp;

/**
 * Listener是给外部使用的。来监听各个操作状态。
 * 
 */
public interface Listener {
	/**
	 * 失败时的操作。
	 * 
	 * @param error
	 *            错误信息。
	 */
	void onFailure(Throwable error);

	/**
	 * 重试的回调。
	 * 
	 * @param retryNo
	 *            第几次重试。
	 */
	void onRetry(int retryNo);

	/**
	 * 取消任务的回调。
	 */
	void onCancel();

	/**
	 * 结束的回调。
	 */
	void onFinish();

	/**
	 * 成功的回调。
	 */
	void onSuccess();

	/**
	 * 开始的回调。
	 */
	void onStart();

	/**
	 * 状态的回调。
	 */
	void onProgress(int progress, int size, int state);
}
