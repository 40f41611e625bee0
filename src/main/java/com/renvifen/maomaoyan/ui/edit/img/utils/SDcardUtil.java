/*
 * Reports whether external storage is mounted by comparing Environment's storage state with
 * MEDIA_MOUNTED.
 */
package com.renvifen.maomaoyan.ui.edit.img.utils;

import android.os.Environment;

public class SDcardUtil {

	/**
	 * 是否有存储卡
	 * 
	 * @return 存储卡已挂载时为true
	 */
	public static boolean hasExternalStorage() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
