/*
 * Sends error and debug lines to logcat under the fixed tag "evnoto".
 */
package com.evnoto.util;

import android.util.Log;

/**
 * Logcat output under one tag.
 */
public class LogUtils {
	private static final String TAG = "evnoto";

	public static void e(String msg) {
		// String.valueOf turns a null message into "null".
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
