/*
 * Describes one image or video attached to an article, both as an ORMLite row and as a
 * Serializable object. The stored columns cover the server side (filepath, fileurl, imgurl), the
 * local file (imagePath) and the upload bookkeeping (progress, upstate, nowPostion). Keeping them
 * in one row lets a draft's files and their upload state be saved together. The album screen
 * creates items with filetype 1, the local path and the size in bytes.
 */
package com.renvifen.maomaoyan.model;

import android.graphics.Bitmap;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One attachment (image or video) of an article. Rows live in the ORMLite table "fileitem";
 * the server sends the same fields as JSON (filepath, filetype, description, filesize, fileurl,
 * imgurl).
 */
@DatabaseTable(tableName = "fileitem")
public class FileItem implements Serializable {
	/**
	 * Fixed so serialized instances keep matching this class; changing the fields without care
	 * breaks reading older ones.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer rather than int, so it stays null until ORMLite inserts the row and fills in the
	 * generated key.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	/** The article this file belongs to; AticleBean.files is filled from this column. */
	@DatabaseField(foreign = true, columnName = "article_id")
	private AticleBean acticle;
	/** Remote path on the FTP server, /uploads/file/&lt;day&gt;/&lt;md5&gt;&lt;ext&gt;. */
	@DatabaseField
	private String filepath;
	/** 1 = image, 2 = video. */
	@DatabaseField
	private int filetype = 1;
	@DatabaseField
	private String description;
	/**
	 * Size in bytes; the album screen fills it from File.length() or from the media store's SIZE
	 * column.
	 */
	@DatabaseField
	private long filesize;
	/** Server URL; set once the file is on the server. */
	@DatabaseField
	private String fileurl;
	/** Server thumbnail URL. */
	@DatabaseField
	private String imgurl;
	/** Local file. */
	@DatabaseField
	private String imagePath;
	/** Upload progress, 0-100. */
	@DatabaseField
	private long progress;
	/** Upload state, one of the FTPUploadThread codes. */
	@DatabaseField
	private int upstate;
	/** Bytes sent so far. */
	@DatabaseField
	private long nowPostion;
	/** Thumbnail shown in the grids; neither stored nor serialized. */
	private transient Bitmap bitmap;

	/**
	 * ORMLite creates objects through this no-argument constructor when it reads rows from the
	 * table.
	 */
	public FileItem() {
	}

	public AticleBean getActicle() {
		return acticle;
	}

	public void setActicle(AticleBean acticle) {
		this.acticle = acticle;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public int getUpstate() {
		return upstate;
	}

	public void setUpstate(int upstate) {
		this.upstate = upstate;
	}

	public void setNowPostion(long nowPostion) {
		this.nowPostion = nowPostion;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
