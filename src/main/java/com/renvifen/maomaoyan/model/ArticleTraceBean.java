/*
 * Holds one entry of an article's review history as plain String fields filled from the server
 * reply, so the status and the time must be converted by whoever reads them.
 */
package com.renvifen.maomaoyan.model;

/**
 * One step of an article's review history (/api/article/trace).
 */
public class ArticleTraceBean {
	private String trace_id;
	/**
	 * Id of the article this step belongs to.
	 */
	private String article_id;
	/** "1" when a snapshot of the article at this step can be opened. */
	private String snapshot;
	/** The article status this step left it in (see StatusUtil). */
	private String article_status;
	/**
	 * Name of the person who performed this step, as the server sends it.
	 */
	private String operating_real_name;
	/** The reviewer's remark, e.g. the reason for a rejection. */
	private String operating_message;
	/** Timestamp, shown through TimeUtils.longToTime1. */
	private String trace_addtime;

	public String getTrace_id() {
		return trace_id;
	}

	public void setTrace_id(String trace_id) {
		this.trace_id = trace_id;
	}

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public String getArticle_status() {
		return article_status;
	}

	public void setArticle_status(String article_status) {
		this.article_status = article_status;
	}

	public String getOperating_real_name() {
		return operating_real_name;
	}

	public void setOperating_real_name(String operating_real_name) {
		this.operating_real_name = operating_real_name;
	}

	public String getOperating_message() {
		return operating_message;
	}

	public void setOperating_message(String operating_message) {
		this.operating_message = operating_message;
	}

	public String getTrace_addtime() {
		return trace_addtime;
	}

	public void setTrace_addtime(String trace_addtime) {
		this.trace_addtime = trace_addtime;
	}
}
