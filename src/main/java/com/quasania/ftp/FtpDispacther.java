/*
 * Wraps one IFtpHandler as a Runnable for a thread, forwarding cancel, status and sync-mode calls
 * to that handler.
 */
package com.quasania.ftp;

/**
 * 分发器：分发任务给处理类。
 *
 */
public class FtpDispacther implements Runnable {

	private IFtpHandler ftpHandler;

	protected FtpDispacther(IFtpHandler ftpHandler) {
		this.ftpHandler = ftpHandler;
	}

	/**
	 * 线程启动，开始去执行处理类。
	 */
	@Override
	public void run() {
		// A task cancelled before its thread starts never runs.
		if (!isCancelled()) {
			ftpHandler.doTaskWithRetries();
		}
	}

	/**
	 * 任务是否完成。
	 * 
	 * @return 是否完成。
	 */
	protected boolean isFinished() {
		// A cancelled task also counts as finished.
		return isCancelled() || ftpHandler.isFinished();
	}

	/**
	 * 任务是否取消。
	 * 
	 * @return 是否取消。
	 */
	protected boolean isCancelled() {
		return ftpHandler.isCancelled();
	}

	/**
	 * 取消任务。
	 */
	protected boolean cancel() {
		return ftpHandler.cancel();
	}

	/**
	 * 设置是否同步
	 * 
	 * @param sync
	 *            是否同步。
	 */
	protected void setUseSynchronousMode(boolean sync) {
		ftpHandler.setUseSynchronousMode(sync);
	}
}
