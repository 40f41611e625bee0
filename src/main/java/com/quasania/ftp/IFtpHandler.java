package com.quasania.ftp;

import java.io.Closeable;
import java.io.IOException;

public abstract class IFtpHandler {

	/**
	 * 是否使用同步进行操作。
	 * 
	 * @param value
	 *            是否同步。
	 */
	abstract void setUseSynchronousMode(boolean value);

	/**
	 * 带重试去操作Ftp动作。
	 */
	abstract void doTaskWithRetries();

	/**
	 * 任务是否完成。
	 * 
	 * @return 是否完成。
	 */
	abstract boolean isFinished();

	/**
	 * 任务是否取消。
	 * 
	 * @return 是否取消。
	 */
	abstract boolean isCancelled();

	/**
	 * 取消任务。
	 */
	abstract boolean cancel();

	/**
	 * 关闭流
	 * 
	 * @param closeable
	 *            要关闭的流，可为null。
	 */
	static void closeQuickly(Closeable closeable) {
		// Null is accepted and close errors are swallowed, so this works in finally blocks even
		// when the stream never opened.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
