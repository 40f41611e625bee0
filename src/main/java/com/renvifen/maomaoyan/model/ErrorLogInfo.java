/*
 * Carries an upload error report and the user it came from as four String fields, with a getter
 * and setter for each so the object maps directly to JSON.
 */
package com.renvifen.maomaoyan.model;

/**
 * An upload error report, sent as JSON through MATool.sendErrorLog.
 */
public class ErrorLogInfo {
	/**
	 * Free text describing the error; the other three fields identify the user.
	 */
	private String info;
	private String userId;
	private String phoneNum;
	private String userName;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
