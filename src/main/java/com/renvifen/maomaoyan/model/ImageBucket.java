/*
 * Public fields group FileItem images under bucketName; count is kept separately.
 */
package com.renvifen.maomaoyan.model;

import java.util.List;

/**
 * 图片文件夹分类实体
 */
public class ImageBucket
{
	public int count = 0;
	public String bucketName;
	public List<FileItem> imageList;

}
