/*
 * Ftp4jHandler's transfer listener passes the STATE_* values to onProgress: one STARTED, one
 * TRANSFERRED per block, then COMPLETED, ABORTED or FAILED.
 */
package com.quasania.ftp;

/**
 * 处理类回调的Listener：只需实现onSuccess和onFailure，其余回调默认不做事。
 * 回调在执行任务的线程里调用（同步模式下就是调用者的线程）。
 */
public abstract class FtpResponseListener implements Listener {
	/** onProgress的state：数据传输开始、传了一段、完成、被取消、失败。 */
	public static final int STATE_STARTED = 1;
	public static final int STATE_TRANSFERRED = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_ABORTED = 4;
	public static final int STATE_FAILED = 5;

	/**
	 * retryNo starts at 1 and with Ftp4jHandler never exceeds 3.
	 */
	@Override
	public void onRetry(int retryNo) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onStart() {
	}

	/**
	 * @param progress
	 *            远程文件已有的字节数。
	 * @param size
	 *            本地文件的字节数。
	 * @param state
	 *            STATE_*之一。
	 */
	@Override
	public void onProgress(int progress, int size, int state) {
	}
}
