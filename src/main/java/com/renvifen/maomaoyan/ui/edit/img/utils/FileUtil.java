package com.renvifen.maomaoyan.ui.edit.img.utils;

import android.text.TextUtils;

public class FileUtil {

	private FileUtil() {
	}

	public static String getFormatFilePath(String filePath) {
		// A null or empty path gives an empty string, not a bare scheme.
		if (TextUtils.isEmpty(filePath)) {
			return "";
		} else if (!filePath.startsWith("file://")
				&& !filePath.startsWith("http://")
				&& !filePath.startsWith("https://")) {
			filePath = "file://" + filePath;
		}
		return filePath;
	}
}
