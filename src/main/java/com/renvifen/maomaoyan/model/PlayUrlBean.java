/*
 * Wraps the single playurl string the server returns for a video.
 */
package com.renvifen.maomaoyan.model;

/**
 * Reply of /api/video/url: the URL a video plays from.
 */
public class PlayUrlBean {
	private String playurl;

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}
}
