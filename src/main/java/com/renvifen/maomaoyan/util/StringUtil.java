/*
 * Gives the current epoch time in milliseconds as decimal text.
 */
package com.renvifen.maomaoyan.util;

public class StringUtil {
	/** The current time in milliseconds, as text. */
	public static String getCurrentTime() {
		return System.currentTimeMillis() + "";
	}
}
