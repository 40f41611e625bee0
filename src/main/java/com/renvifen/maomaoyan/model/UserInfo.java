/*
 * Holds a signed-in or looked-up user: identity, display fields, push settings and the login
 * tokens. Every field is a String except push_tags, and each has a plain getter and setter, so the
 * JSON reply fills the object directly. Being Serializable lets the whole object, tokens included,
 * be written out and restored.
 */
package com.renvifen.maomaoyan.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it (login reply, author search). Saved with ObjectOutputStream by
 * ServerConfig.saveUserBean and written into AticleBean.authorStr with Gson.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Server id of the user; DatabaseHelper's per-user file name is built from it.
	 */
	private String user_id;
	private String username;
	/** Server-side password token; with username it makes opAuth. */
	private String _password;
	/** The "auth" sent with every request after login (SecTool.encode1). */
	private String opAuth;
	/**
	 * Display name, separate from the login username.
	 */
	private String real_name;
	private String avatar;
	private String position_name;
	private String channel_name;
	/**
	 * Serializing the user also writes this list, which works only if its concrete class is
	 * Serializable.
	 */
	private List<String> push_tags;
	private String push_alias;
	/** Base64 captcha image, sent with result 1002. */
	private String imageCode;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String get_password() {
		return _password;
	}

	public void set_password(String _password) {
		this._password = _password;
	}

	public String getOpAuth() {
		return opAuth;
	}

	public void setOpAuth(String opAuth) {
		this.opAuth = opAuth;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPosition_name() {
		return position_name;
	}

	public void setPosition_name(String position_name) {
		this.position_name = position_name;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public List<String> getPush_tags() {
		return push_tags;
	}

	public void setPush_tags(List<String> push_tags) {
		this.push_tags = push_tags;
	}

	public String getPush_alias() {
		return push_alias;
	}

	public void setPush_alias(String push_alias) {
		this.push_alias = push_alias;
	}

	public String getImageCode() {
		return imageCode;
	}

	public void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}
}
