/*
 * Pairs a local video file's path and name with a ready thumbnail and a display time, ready for
 * one list row.
 */
package com.renvifen.maomaoyan.model;

import android.graphics.Bitmap;

/**
 * A local video file offered by ChoseVideoActivity, with its thumbnail.
 */
public class PictureBean {
	/**
	 * The class is not Serializable, so the decoded thumbnail lives only in memory.
	 */
	private Bitmap bitmap;
	private String path;
	private String name;
	/** Last-modified time, already formatted. */
	private String time;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
