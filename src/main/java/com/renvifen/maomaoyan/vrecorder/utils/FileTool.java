/*
 * Two file helpers: one takes the text after the last slash of a path, and one copies a file byte
 * for byte through an 8 KB buffer, reporting the outcome as a string instead of throwing.
 */
package com.renvifen.maomaoyan.vrecorder.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileTool {
	/** The name after the last '/'. */
	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1 and the whole string is returned; a trailing '/' gives
		// "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Copies src to dst, making dst's folder if needed. Returns "1" on success, otherwise the
	 * reason.
	 */
	public static String copyFile(String src, String dst) {
		File in = new File(src);
		// A missing source or a directory returns a message before dst is touched.
		if (!in.isFile()) {
			return "源文件不存在: " + src;
		}
		File out = new File(dst);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(in);
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			// Callers compare against "1"; any other return is a readable reason. An existing dst
			// is overwritten, since FileOutputStream truncates it.
			return "1";
		} catch (IOException e) {
			return "复制失败: " + e.getMessage();
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException ignored) {
			}
		}
	}
}
