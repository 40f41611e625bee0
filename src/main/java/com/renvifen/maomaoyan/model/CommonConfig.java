/*
 * Carries configuration values, as named: length bounds for titles, content and file descriptions;
 * image and video count, size, duration and extension limits; an author count; a time value from
 * the server; and a log server host and port. It adds these to whatever BaseEntity supplies and
 * only stores them, with no logic beyond accessors. Every field is a boxed type that stays null
 * until set, and each getter returns it unchanged, so callers must handle null before unboxing or
 * comparing.
 */
package com.renvifen.maomaoyan.model;

import com.renvifen.maomaoyan.model.template.BaseEntity;

public class CommonConfig extends BaseEntity {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across builds while fields stay
	 * compatible; changing it breaks them.
	 */
	private static final long serialVersionUID = 8020477397903663776L;

	/**
	 * Each min and max pair is stored independently; nothing here checks that min does not exceed
	 * max or that either is set.
	 */
	private Integer article_title_minlen;
	private Integer article_title_maxlen;
	private Integer article_content_minlen;
	private Integer article_content_maxlen;

	private Integer article_img_num;
	/**
	 * The accessors keep this exact spelling, getArtielc_author_num and setArtielc_author_num, so
	 * a rename must change the field and both methods together.
	 */
	private Integer artielc_author_num;
	/**
	 * No unit is fixed by this class; callers that compare file sizes against it must agree on
	 * one.
	 */
	private Integer article_img_filesize;
	private Integer article_video_num;
	private Integer article_video_filesize;
	private Integer article_video_time;
	/**
	 * Held as a single String; this class does not split or validate the extension list.
	 */
	private String upload_img_ext;
	private String upload_video_ext;
	private Integer file_description_minlen;
	private Integer file_description_maxlen;

	/**
	 * A boxed Long that is null until set, so unboxing getSys_time() on an unset config throws
	 * NullPointerException.
	 */
	private Long sys_time;// 服务端时间
	private String log_server;
	/**
	 * Null when unset, so code that opens a connection must check before unboxing to int.
	 */
	private Integer log_port;

	private String msg_repasswd;// 消息重发机制

	public Integer getArticle_title_minlen() {
		// Example: if maxlen was never set, title.length() > config.getArticle_title_maxlen()
		// throws NullPointerException on unboxing rather than returning false.
		return article_title_minlen;
	}

	public void setArticle_title_minlen(Integer article_title_minlen) {
		this.article_title_minlen = article_title_minlen;
	}

	public Integer getArticle_title_maxlen() {
		return article_title_maxlen;
	}

	public void setArticle_title_maxlen(Integer article_title_maxlen) {
		this.article_title_maxlen = article_title_maxlen;
	}

	public Integer getArticle_content_minlen() {
		return article_content_minlen;
	}

	public void setArticle_content_minlen(Integer article_content_minlen) {
		this.article_content_minlen = article_content_minlen;
	}

	public Integer getArticle_content_maxlen() {
		return article_content_maxlen;
	}

	public void setArticle_content_maxlen(Integer article_content_maxlen) {
		this.article_content_maxlen = article_content_maxlen;
	}

	public Integer getArticle_img_num() {
		return article_img_num;
	}

	public void setArticle_img_num(Integer article_img_num) {
		this.article_img_num = article_img_num;
	}

	public Integer getArticle_img_filesize() {
		return article_img_filesize;
	}

	public void setArticle_img_filesize(Integer article_img_filesize) {
		this.article_img_filesize = article_img_filesize;
	}

	public Integer getArticle_video_num() {
		return article_video_num;
	}

	public void setArticle_video_num(Integer article_video_num) {
		this.article_video_num = article_video_num;
	}

	public Integer getArticle_video_filesize() {
		return article_video_filesize;
	}

	public void setArticle_video_filesize(Integer article_video_filesize) {
		this.article_video_filesize = article_video_filesize;
	}

	public Integer getArticle_video_time() {
		return article_video_time;
	}

	public void setArticle_video_time(Integer article_video_time) {
		this.article_video_time = article_video_time;
	}

	public String getUpload_img_ext() {
		return upload_img_ext;
	}

	public void setUpload_img_ext(String upload_img_ext) {
		this.upload_img_ext = upload_img_ext;
	}

	public String getUpload_video_ext() {
		return upload_video_ext;
	}

	public void setUpload_video_ext(String upload_video_ext) {
		this.upload_video_ext = upload_video_ext;
	}

	public Integer getFile_description_minlen() {
		return file_description_minlen;
	}

	public void setFile_description_minlen(Integer file_description_minlen) {
		this.file_description_minlen = file_description_minlen;
	}

	public Integer getFile_description_maxlen() {
		return file_description_maxlen;
	}

	public void setFile_description_maxlen(Integer file_description_maxlen) {
		this.file_description_maxlen = file_description_maxlen;
	}

	public Long getSys_time() {
		return sys_time;
	}

	public void setSys_time(Long sys_time) {
		this.sys_time = sys_time;
	}

	public String getMsg_repasswd() {
		return msg_repasswd;
	}

	public void setMsg_repasswd(String msg_repasswd) {
		this.msg_repasswd = msg_repasswd;
	}

	public String getLog_server() {
		return log_server;
	}

	public void setLog_server(String log_server) {
		this.log_server = log_server;
	}

	public Integer getLog_port() {
		return log_port;
	}

	public void setLog_port(Integer log_port) {
		this.log_port = log_port;
	}

	public Integer getArtielc_author_num() {
		return artielc_author_num;
	}

	public void setArtielc_author_num(Integer artielc_author_num) {
		this.artielc_author_num = artielc_author_num;
	}

	@Override
	public String toString() {
		// Lists every field declared here but nothing from BaseEntity.
		return "CommonConfig [article_title_minlen=" + article_title_minlen + ", article_title_maxlen=" + article_title_maxlen + ", article_content_minlen=" + article_content_minlen + ", article_content_maxlen=" + article_content_maxlen + ", article_img_num=" + article_img_num + ", article_img_filesize=" + article_img_filesize + ", article_video_num=" + article_video_num + ", article_video_filesize=" + article_video_filesize + ", article_video_time=" + article_video_time + ", upload_img_ext=" + upload_img_ext + ", upload_video_ext=" + upload_video_ext
				+ ", file_description_minlen=" + file_description_minlen + ", file_description_maxlen=" + file_description_maxlen + ", sys_time=" + sys_time + ", log_server=" + log_server + ", log_port=" + log_port + ", artielc_author_num=" + artielc_author_num + ", msg_repasswd=" + msg_repasswd + "]";
	}

}
