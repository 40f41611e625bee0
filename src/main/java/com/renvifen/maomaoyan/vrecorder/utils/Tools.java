/*
 * Formats milliseconds as minutes and seconds, e.g. 65999 gives "01:05", and negative values give
 * "00:00".
 */
package com.renvifen.maomaoyan.vrecorder.utils;

import java.util.Locale;

public class Tools {
	/** Milliseconds as "mm:ss"; minutes go past 59 instead of adding hours. */
	public static String formateTime(long ms) {
		long seconds = Math.max(0, ms) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
