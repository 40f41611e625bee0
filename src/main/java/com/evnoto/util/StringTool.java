/*
 * Converts millisecond text to Unix seconds, and Base64 text to bytes.
 */
package com.evnoto.util;

import android.util.Base64;

public class StringTool {
	/**
	 * A millisecond timestamp as text becomes Unix seconds (10 digits), e.g. "1234567890123" to
	 * "1234567890".
	 */
	public static String toUnixTime(String millis) {
		// Integer division truncates, so "999" gives "0". Non-numeric or null text throws
		// NumberFormatException.
		return String.valueOf(Long.parseLong(millis) / 1000);
	}

	/**
	 * Decodes Base64 text; null when it is null or not Base64.
	 */
	public static byte[] getFromBASE64(String s) {
		if (s == null) {
			return null;
		}
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
