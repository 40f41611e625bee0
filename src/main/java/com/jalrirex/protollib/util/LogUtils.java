/*
 * Logs errors to logcat under the tag "protollib"; a null message prints as "null".
 */
package com.jalrirex.protollib.util;

import android.util.Log;

/**
 * Logcat output of the analytics library under one tag.
 */
public class LogUtils {
	private static final String TAG = "protollib";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
