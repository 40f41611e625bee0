/*
 * Runs one FTP job with ftp4j. Each attempt connects, logs in, resets bytesWritten, calls the
 * subclass's doTask and then always disconnects. Failures that carry a cause are retried, cancel()
 * stops both the loop and the current transfer, and onStart and onFinish each fire exactly once.
 * The finished and cancelled flags are set under the object's lock, so a cancel can never succeed
 * after the job has ended.
 */
package com.quasania.ftp;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPFile;

import java.io.IOException;

/**
 * 用ftp4j执行Ftp任务的处理类：连接并登录请求里的服务器，带重试执行doTask()，
 * 通过FtpResponseListener报告开始、进度、成功、失败、重试、取消和结束。
 */
public abstract class Ftp4jHandler extends IFtpHandler {
	/** 连接或传输出错（CustomFtpExcetion带cause）时最多重试的次数。 */
	private static final int MAX_RETRIES = 3;

	protected final FtpRequest ftpRequest;
	protected final FTPClient ftpClient = new FTPClient();
	/** 本地文件的字节数，由doTask()设置。 */
	protected int bytesTotal;
	/** 远程文件已有的字节数：每次尝试从0开始，续传时doTask()先设为远程文件大小。 */
	protected int bytesWritten;
	/** 传给ftpClient上传方法的监听，把传输状态转成onProgress。 */
	protected final FTPDataTransferListener ftpDataTransferListener = new FTPDataTransferListener() {
		@Override
		public void started() {
			progress(FtpResponseListener.STATE_STARTED);
		}

		@Override
		public void transferred(int length) {
			// Checking cancelled on every block also stops a transfer that started after cancel()
			// had already called abortCurrentDataTransfer.
			bytesWritten += length;
			if (cancelled) {
				ftpClient.abortCurrentDataTransfer(true);
			}
			progress(FtpResponseListener.STATE_TRANSFERRED);
		}

		@Override
		public void completed() {
			progress(FtpResponseListener.STATE_COMPLETED);
		}

		@Override
		public void aborted() {
			progress(FtpResponseListener.STATE_ABORTED);
		}

		@Override
		public void failed() {
			progress(FtpResponseListener.STATE_FAILED);
		}
	};

	private final FtpResponseListener listener;
	/**
	 * These flags are volatile because setUseSynchronousMode, cancel and the task loop can run on
	 * different threads.
	 */
	private volatile boolean useSynchronousMode;
	private volatile boolean cancelled;
	private volatile boolean finished;

	protected Ftp4jHandler(FtpRequest ftpRequest, FtpResponseListener listener) {
		this.ftpRequest = ftpRequest;
		this.listener = listener;
	}

	/**
	 * 在已登录的连接上执行一次任务。
	 */
	protected abstract void doTask() throws CustomFtpExcetion;

	/**
	 * @param value
	 *            true：任务在调用者的线程里执行；false（默认）：在新线程里执行。
	 */
	@Override
	void setUseSynchronousMode(boolean value) {
		useSynchronousMode = value;
	}

	@Override
	void doTaskWithRetries() {
		if (useSynchronousMode) {
			runWithRetries();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					runWithRetries();
				}
			}, "Ftp4jHandler").start();
		}
	}

	private void runWithRetries() {
		listener.onStart();
		try {
			// retry counts failed attempts. retryOrFail retries after failures 0, 1 and 2 and
			// fails at 3, so there are at most four attempts, with onRetry(1) to onRetry(3) in
			// between. A cancel between attempts ends the loop without onFailure.
			for (int retry = 0; !cancelled; retry++) {
				try {
					ftpClient.connect(ftpRequest.getHost(), ftpRequest.getPort());
					ftpClient.login(ftpRequest.getUser(), ftpRequest.getPassword());
					// Reset on each attempt so that progress after a retry does not add the bytes
					// of the failed try.
					bytesWritten = 0;
					doTask();
					if (!cancelled) {
						// A cancel during doTask suppresses onSuccess, because cancel() has
						// already reported onCancel.
						listener.onSuccess();
					}
					return;
				} catch (IOException e) {
					if (!retryOrFail(new CustomFtpExcetion(e), retry)) {
						return;
					}
				} catch (CustomFtpExcetion e) {
					if (!retryOrFail(e, retry)) {
						return;
					}
				} catch (RuntimeException e) {
					listener.onFailure(e);
					return;
				} finally {
					// Also runs before the next attempt, so every attempt starts on a fresh
					// connection.
					disconnect();
				}
			}
		} finally {
			// Set under the same lock cancel() checks, so a cancel either happens before this
			// point or returns false.
			synchronized (this) {
				finished = true;
			}
			listener.onFinish();
		}
	}

	/** 还能重试时报告onRetry并返回true；否则（取消时除外）报告onFailure。 */
	private boolean retryOrFail(CustomFtpExcetion e, int retry) {
		if (cancelled) {
			return false;
		}
		// An exception built from a message alone fails at once, whatever the retry count.
		if (e.getCause() == null || retry >= MAX_RETRIES) {
			listener.onFailure(e);
			return false;
		}
		listener.onRetry(retry + 1);
		return true;
	}

	private void disconnect() {
		try {
			if (ftpClient.isConnected()) {
				ftpClient.disconnect(true);
			}
		} catch (IOException ignored) {
		}
	}

	private void progress(int state) {
		listener.onProgress(bytesWritten, bytesTotal, state);
	}

	@Override
	boolean isFinished() {
		return finished;
	}

	@Override
	boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 取消任务：停止正在进行的传输并报告onCancel。
	 * 
	 * @return 是否由这次调用取消（已结束或已取消的任务返回false）。
	 */
	@Override
	boolean cancel() {
		synchronized (this) {
			if (finished || cancelled) {
				return false;
			}
			cancelled = true;
		}
		// The abort and onCancel run on the thread that called cancel(), not on the task thread.
		ftpClient.abortCurrentDataTransfer(true);
		listener.onCancel();
		return true;
	}

	/**
	 * 逐级创建远程目录；已有的目录跳过（真正的失败在进入目录时发现）。
	 * 
	 * @param client
	 *            使用的连接，null表示本处理类的ftpClient。
	 */
	protected void createDirectory(String path, FTPClient client) {
		FTPClient c = client != null ? client : ftpClient;
		// Creates each prefix of the path in turn, last segment included: "/a/b" creates "/a" and
		// then "/a/b". Starting at index 1 skips a leading slash, and prefixes that are empty or
		// end in "/" (from "//") are skipped.
		for (int from = 1;; ) {
			int end = path.indexOf('/', from);
			String dir = end < 0 ? path : path.substring(0, end);
			if (dir.length() > 0 && !dir.endsWith("/")) {
				try {
					c.createDirectory(dir);
				} catch (IOException exists) {
				}
			}
			if (end < 0) {
				return;
			}
			from = end + 1;
		}
	}

	/**
	 * 进入远程目录，空路径表示根目录。
	 * 
	 * @param client
	 *            使用的连接，null表示本处理类的ftpClient。
	 */
	protected void changeWorkingDirectory(String path, FTPClient client) throws CustomFtpExcetion {
		try {
			(client != null ? client : ftpClient).changeDirectory(path.length() == 0 ? "/" : path);
		} catch (IOException e) {
			throw new CustomFtpExcetion(e);
		}
	}

	/**
	 * 查找远程文件。
	 * 
	 * @param client
	 *            使用的连接，null表示本处理类的ftpClient。
	 * @return 远程文件，不存在时为null。
	 */
	protected FTPFile getRemoteFile(String path, FTPClient client) throws CustomFtpExcetion {
		// For "/a/b.txt" the name is "b.txt". A path without "/" keeps the whole path as the name.
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			for (FTPFile file : (client != null ? client : ftpClient).list(path)) {
				if (file.getType() == FTPFile.TYPE_FILE
						&& (file.getName().equals(name) || file.getName().equals(path))) {
					return file;
				}
			}
			return null;
		} catch (IOException e) {
			throw new CustomFtpExcetion(e);
		}
	}
}
