/*
 * Uploads a local file to a remote FTP path, resuming when a shorter remote copy already exists.
 * doTask rejects a missing or empty local file, creates and enters the remote parent directory,
 * looks up the remote file, then either appends from the remote size or uploads the whole file,
 * reporting through ftpDataTransferListener.
 */
package com.quasania.ftp;

import it.sauronsoftware.ftp4j.FTPFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class Ftp4jUploadHandler extends Ftp4jHandler {
	protected Ftp4jUploadHandler(FtpRequest ftpRequest,
			FtpResponseListener ftpResponseHandler) {
		super(ftpRequest, ftpResponseHandler);
	}

	@Override
	protected void doTask() throws CustomFtpExcetion {
		InputStream inputStream = null;
		File localFile = new File(ftpRequest.getLocalFilePath());
		if (!localFile.exists() || (localFile.length() <= 0)) {
			throw new CustomFtpExcetion("LocalFile not found.");
		}
		// The remote directory is everything before the last "/", so "/a/b/c.jpg" gives "/a/b".
		String remoteDirectory = ftpRequest.getRemoteFilePath().substring(0,
				ftpRequest.getRemoteFilePath().lastIndexOf("/"));
		createDirectory(remoteDirectory, null);
		changeWorkingDirectory(remoteDirectory, null);
		FTPFile ftpFile = getRemoteFile(ftpRequest.getRemoteFilePath(), null);
		// A remote file at least as large as the local one counts as already uploaded.
		if (ftpFile != null && ftpFile.getSize() >= localFile.length()) {
			throw new CustomFtpExcetion("RemoteFile exists.");
		}
		try {
			inputStream = new BufferedInputStream(new FileInputStream(
					localFile), 4096);
			bytesTotal = (int) localFile.length();
			// 远程文件比本地小时续传，否则整个上传。
			if (ftpFile != null && ftpFile.getSize() < localFile.length()) {
				// Progress starts at the remote size, so with 300 of 1000 bytes on the server,
				// append sends from byte 300 onward.
				bytesWritten = (int) ftpFile.getSize();
				ftpClient.append(ftpRequest.getRemoteFilePath(), inputStream,
						ftpFile.getSize(), ftpDataTransferListener);
			} else {
				ftpClient.upload(ftpRequest.getRemoteFilePath(), inputStream,
						0, 0, ftpDataTransferListener);
			}
		} catch (Exception e) {
			throw new CustomFtpExcetion(e);
		} finally {
			// Runs on success and failure alike, so the local stream is always closed.
			IFtpHandler.closeQuickly(inputStream);
		}
	}
}
