/*
 * Holds one article both as an ORMLite row in the acticle table, keyed by article_id, and as a
 * Serializable object. Most fields are plain columns with getter and setter pairs. Attached files
 * come from a foreign collection of FileItem rows, and two instance fields, fileList and authors,
 * live in memory only. The author list is persisted only through authorStr, which setAuthors
 * rewrites as Gson JSON, so authors must go through that setter for the stored column to follow.
 * getFileList copies the stored files into a plain list on first use, and two getters turn null
 * into 0 or an empty string.
 */
package com.renvifen.maomaoyan.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.evnoto.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "acticle")
public class AticleBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java serialization stable; changing it makes earlier
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * id为主键
	 */
	@DatabaseField(id = true)
	private String article_id;

	@DatabaseField
	private String channel_id; // 文章渠道
	@DatabaseField
	private String cms_content_id; // cms文章主键
	@DatabaseField
	private String article_title;
	@DatabaseField
	private String article_status; // 编辑器前端状态
	@DatabaseField
	private String article_workflow; // 工作流状态
	@DatabaseField
	private String article_addtime;
	@DatabaseField
	private String article_updatetime;
	@DatabaseField
	private String article_thumb; // 封面
	@DatabaseField
	private String user_id;
	@DatabaseField
	private String article_pub_ip;

	/**
	 * New instances start at 0, but the getters return the field unchanged, so passing null to a
	 * setter makes them return null.
	 */
	@DatabaseField
	private Integer article_img_num = 0;
	@DatabaseField
	private Integer article_video_num = 0;
	@DatabaseField
	private String article_content; // 文章内容
	@DatabaseField
	private String real_name;
	/**
	 * ORMLite fills this from FileItem rows that point back at this article; it is not a column of
	 * this table.
	 */
	@ForeignCollectionField
	private Collection<FileItem> files;
	@DatabaseField
	private String article_version; // 当前版本号
	/**
	 * Stored as a nullable Integer; getNeedSubmit maps null to 0 and unboxes to int.
	 */
	@DatabaseField
	private Integer needSubmit = 0; // 是否需要提交
	/**
	 * Not persisted; getFileList builds it lazily from files.
	 */
	private List<FileItem> fileList; // 本地图片文件

	/**
	 * New instances hold an empty string, but setAuthors with a null or empty list stores null, so
	 * readers must handle both.
	 */
	@DatabaseField
	private String authorStr = ""; // 每次编辑过authors都要进行转换赋值
	@DatabaseField
	private String operating_user_id;
	@DatabaseField
	private String operating_real_name;
	@DatabaseField
	private String operating_message;

	/**
	 * Not a column; setAuthorStr and database loads never refill this list.
	 */
	private List<UserInfo> authors;

	@DatabaseField
	private String yuliu0;

	@DatabaseField
	private String yuliu1;

	@DatabaseField
	private String yuliu2;

	@DatabaseField
	private String yuliu3;

	@DatabaseField
	private String yuliu4;

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getCms_content_id() {
		return cms_content_id;
	}

	public void setCms_content_id(String cms_content_id) {
		this.cms_content_id = cms_content_id;
	}

	public String getArticle_title() {
		return article_title;
	}

	public void setArticle_title(String article_title) {
		this.article_title = article_title;
	}

	public String getArticle_status() {
		return article_status;
	}

	public void setArticle_status(String article_status) {
		this.article_status = article_status;
	}

	public String getArticle_workflow() {
		return article_workflow;
	}

	public void setArticle_workflow(String article_workflow) {
		this.article_workflow = article_workflow;
	}

	public String getArticle_addtime() {
		return article_addtime;
	}

	public void setArticle_addtime(String article_addtime) {
		this.article_addtime = article_addtime;
	}

	public String getArticle_updatetime() {
		return article_updatetime;
	}

	public void setArticle_updatetime(String article_updatetime) {
		this.article_updatetime = article_updatetime;
	}

	public String getArticle_thumb() {
		return article_thumb;
	}

	public void setArticle_thumb(String article_thumb) {
		this.article_thumb = article_thumb;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getArticle_pub_ip() {
		return article_pub_ip;
	}

	public void setArticle_pub_ip(String article_pub_ip) {
		this.article_pub_ip = article_pub_ip;
	}

	public Integer getArticle_img_num() {
		return article_img_num;
	}

	public void setArticle_img_num(Integer article_img_num) {
		this.article_img_num = article_img_num;
	}

	public Integer getArticle_video_num() {
		return article_video_num;
	}

	/**
	 * With both overloads, setArticle_video_num(5) picks this int version, and only the Integer
	 * version accepts null.
	 */
	public void setArticle_video_num(int article_video_num) {
		this.article_video_num = article_video_num;
	}

	public String getArticle_content() {
		// Callers get "" instead of null, but the field itself and toString still show null.
		return article_content == null ? "" : article_content;
	}

	public void setArticle_content(String article_content) {
		this.article_content = article_content;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public Collection<FileItem> getFiles() {
		return files;
	}

	public void setFiles(Collection<FileItem> files) {
		this.files = files;
	}

	public String getArticle_version() {
		return article_version;
	}

	public void setArticle_version(String article_version) {
		this.article_version = article_version;
	}

	public List<FileItem> getFileList() {
		// The copy is made once: if files holds 3 items, the first call returns a new 3-item list,
		// and later calls return that same list even after setFiles with 5 items, unless
		// setFileList(null) resets it. If files is null or empty and nothing was set, the result
		// is null.
		if (fileList == null && files != null && files.size() > 0) {
			fileList = new ArrayList<FileItem>();
			fileList.addAll(files);
		}
		return fileList;
	}

	public void setFileList(List<FileItem> fileList) {
		this.fileList = fileList;
	}

	public int getNeedSubmit() {
		return needSubmit == null ? 0 : needSubmit;
	}

	public void setNeedSubmit(Integer needSubmit) {
		this.needSubmit = needSubmit;
	}

	public String getOperating_user_id() {
		return operating_user_id;
	}

	public void setOperating_user_id(String operating_user_id) {
		this.operating_user_id = operating_user_id;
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

	public void setArticle_video_num(Integer article_video_num) {
		this.article_video_num = article_video_num;
	}

	public List<UserInfo> getAuthors() {
		return authors;
	}

	/**
	 * Also refreshes authorStr with the Gson JSON array of authors; a null or empty list clears it.
	 */
	public void setAuthors(List<UserInfo> authors) {
		// The list is kept by reference, so adding or removing authors later leaves authorStr
		// stale until setAuthors is called again.
		this.authors = authors;
		// 设置后,动态变化authorStr
		if (authors != null && authors.size() > 0) {
			Gson gson = new Gson();
			String jsonString = gson.toJson(authors);
			LogUtils.e("jsonString==" + jsonString);
			authorStr = jsonString;
		} else {
			authorStr = null;
		}
	}

	public String getAuthorStr() {
		return authorStr;
	}

	/**
	 * Sets only the string; authors is left as is, so the two can diverge.
	 */
	public void setAuthorStr(String authorStr) {
		this.authorStr = authorStr;
	}

	@Override
	public String toString() {
		// Concatenates every field, including the full article content and each FileItem's own
		// string form.
		return "AticleBean [article_id=" + article_id + ", channel_id=" + channel_id + ", cms_content_id=" + cms_content_id + ", article_title=" + article_title + ", article_status=" + article_status + ", article_workflow=" + article_workflow + ", article_addtime=" + article_addtime + ", article_updatetime=" + article_updatetime + ", article_thumb=" + article_thumb + ", user_id=" + user_id + ", article_pub_ip=" + article_pub_ip + ", article_img_num=" + article_img_num + ", article_video_num=" + article_video_num + ", article_content=" + article_content
				+ ", real_name=" + real_name + ", files=" + files + ", article_version=" + article_version + ", needSubmit=" + needSubmit + ", fileList=" + fileList + ", authorStr=" + authorStr + ", authors=" + authors + ", operating_user_id=" + operating_user_id + ", operating_real_name=" + operating_real_name + ", operating_message=" + operating_message + ", yuliu0=" + yuliu0 + ", yuliu1="
				+ yuliu1 + ", yuliu2=" + yuliu2 + ", yuliu3=" + yuliu3 + ", yuliu4=" + yuliu4 + "]";
	}
}
