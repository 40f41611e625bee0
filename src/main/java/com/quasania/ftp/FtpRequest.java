/*
 * An immutable description of one FTP job. Ftp4jHandler reads host, port, user and password itself
 * and leaves the two file paths to its subclasses.
 */
package com.quasania.ftp;

/**
 * 一个Ftp任务：服务器、账号，本地文件和远程文件路径。
 */
public class FtpRequest {
	private final String host;
	private final int port;
	private final String user;
	private final String password;
	private final String localFilePath;
	private final String remoteFilePath;

	/**
	 * @param remoteFilePath
	 *            远程文件路径，必须含有"/"，例如"/a/b.txt"。
	 */
	public FtpRequest(String host, int port, String user, String password,
			String localFilePath, String remoteFilePath) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.localFilePath = localFilePath;
		// No value is checked; a remote path without "/" is stored as given.
		this.remoteFilePath = remoteFilePath;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public String getRemoteFilePath() {
		return remoteFilePath;
	}
}
