/*
 * Static state shared by the article-editing screens: the list of picked images, which
 * ImageBrowseActivity's pager reads directly, and one video slot.
 */
package com.renvifen.maomaoyan.util;

import com.renvifen.maomaoyan.model.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of the article being edited: the picked images and the single video slot.
 */
public class Bimp {
	public static List<FileItem> tempSelectBitmap = new ArrayList<FileItem>();
	public static FileItem video;
}
