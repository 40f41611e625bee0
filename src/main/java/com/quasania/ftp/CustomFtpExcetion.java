/*
 * Marks a failed FTP step. IOExceptions from connect, login, listing and directory changes are
 * wrapped through the cause constructor.
 */
package com.quasania.ftp;

/**
 * Ftp操作失败。带原因（cause）的是连接或传输出错，可以重试；只带说明的不会重试。
 */
public class CustomFtpExcetion extends Exception {

	public CustomFtpExcetion(String message) {
		super(message);
	}

	public CustomFtpExcetion(Throwable cause) {
		super(cause);
	}
}
