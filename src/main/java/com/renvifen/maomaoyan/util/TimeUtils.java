/*
 * Formats dates and timestamps as text in the device's default time zone. Each call builds its own
 * SimpleDateFormat, so the methods can be used from any thread.
 */
package com.renvifen.maomaoyan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
	/** Now, as "yyyy-MM-dd HH:mm:ss". */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Today as "yyyyMMdd", the day folder of uploads. */
	public static String getYearDayStr() {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	/**
	 * Formats a timestamp as "yyyy-MM-dd HH:mm". The app writes milliseconds (article_addtime)
	 * while a server may send seconds, so values below 10^11 are taken as seconds. Text that is
	 * not a number comes back unchanged, null as "".
	 */
	public static String longToTime1(String time) {
		if (time == null || time.trim().length() == 0) {
			return "";
		}
		long value;
		try {
			value = Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			return time;
		}
		// A 10-digit value such as 1500000000 is multiplied to 1500000000000, while a 13-digit
		// value is used as it is.
		if (value < 100000000000L) {
			value *= 1000;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(value));
	}
}
