/*
 * Holds one notice's title, time and body as Strings; being Serializable lets a notice be written
 * and read back as one object.
 */
package com.renvifen.maomaoyan.model;

import java.io.Serializable;

/**
 * 公告 (a notice) from /api/notice/lists.
 */
public class GonggaoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String notice_title;
	/** Timestamp, shown through TimeUtils.longToTime1. */
	private String notice_addtime;
	/**
	 * Full text of the notice, kept next to its title.
	 */
	private String notice_content;

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_addtime() {
		return notice_addtime;
	}

	public void setNotice_addtime(String notice_addtime) {
		this.notice_addtime = notice_addtime;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}
}
