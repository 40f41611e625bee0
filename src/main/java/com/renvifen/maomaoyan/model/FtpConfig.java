/*
 * Holds the FTP account used for uploads as four String fields; being Serializable lets the whole
 * account be cached and read back as one object.
 */
package com.renvifen.maomaoyan.model;

import java.io.Serializable;

/**
 * The FTP account for uploads (/api/common/ftpaccount), cached under "ftp_config".
 */
public class FtpConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ftp_server;
	/**
	 * The port is a String, as the server sends it, so it must be turned into a number before use.
	 */
	private String ftp_port;
	private String ftp_username;
	private String ftp_password;

	public String getFtp_server() {
		return ftp_server;
	}

	public void setFtp_server(String ftp_server) {
		this.ftp_server = ftp_server;
	}

	public String getFtp_port() {
		return ftp_port;
	}

	public void setFtp_port(String ftp_port) {
		this.ftp_port = ftp_port;
	}

	public String getFtp_username() {
		return ftp_username;
	}

	public void setFtp_username(String ftp_username) {
		this.ftp_username = ftp_username;
	}

	public String getFtp_password() {
		return ftp_password;
	}

	public void setFtp_password(String ftp_password) {
		this.ftp_password = ftp_password;
	}
}
