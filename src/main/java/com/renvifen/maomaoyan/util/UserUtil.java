/*
 * Reads the saved user through ServerConfig.getUserBean on every call, so each getter follows the
 * latest save, and each returns null when no user is saved.
 */
package com.renvifen.maomaoyan.util;

import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.model.UserInfo;

/**
 * The logged-in user, as saved by ServerConfig.saveUserBean.
 */
public class UserUtil {
	/** The "auth" of every request (opAuth saved at login), or null when nobody is logged in. */
	public static String getOpAuth() {
		UserInfo user = readUser();
		return user == null ? null : user.getOpAuth();
	}

	public static String getUserId() {
		UserInfo user = readUser();
		return user == null ? null : user.getUser_id();
	}

	public static UserInfo readUser() {
		return ServerConfig.getUserBean();
	}
}
