/*
 * Returns ANDROID_ID when the system has one. Otherwise it returns a UUID kept in the
 * "evnoto_device" preferences, so later calls and restarts get the same value.
 */
package com.evnoto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class PhoneUtil {
	private static final String PREFS = "evnoto_device";
	private static final String KEY_ID = "device_id";

	/**
	 * A stable id of this device: Settings.Secure.ANDROID_ID, or, where the system has none, a
	 * random UUID made once and kept in the app's preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (ObjTool.isNotNull(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The lock keeps two threads from each storing a different UUID. commit writes
		// synchronously, so the id is saved before it is returned.
		synchronized (PhoneUtil.class) {
			id = sp.getString(KEY_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString(KEY_ID, id).commit();
			}
		}
		return id;
	}
}
