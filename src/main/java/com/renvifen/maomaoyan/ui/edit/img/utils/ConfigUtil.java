/*
 * Creates one shared wrapper, on first use, around the private "img_config" preferences file, and
 * reads, writes and removes string values by key in it.
 */
package com.renvifen.maomaoyan.ui.edit.img.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent string settings of the image picker, kept in SharedPreferences.
 */
public class ConfigUtil {
	/** Comma-separated paths of the selected images. */
	public static String C_SELECTED_IMAGES = "selected_images";

	private static ConfigUtil instance;
	private final SharedPreferences prefs;

	private ConfigUtil(Context context) {
		// The application context is kept so that the singleton does not hold on to the first
		// caller's Activity.
		prefs = context.getApplicationContext().getSharedPreferences("img_config", Context.MODE_PRIVATE);
	}

	public static synchronized ConfigUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigUtil(context);
		}
		return instance;
	}

	/** The stored value, "" when there is none. */
	public String get(String key) {
		return prefs.getString(key, "");
	}

	public void save(String key, String value) {
		// commit writes on the calling thread, so the value is on disk by the time save returns.
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
