/*
 * Collects app and device facts for analytics. The device id comes from PhoneUtil, so both
 * libraries report the same value.
 */
package com.jalrirex.protollib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evnoto.util.PhoneUtil;

public class PhoneTool {
	/**
	 * The device id, the same one the app sends as "tvsysid" (PhoneUtil).
	 */
	public static String getDeviceId(Context context) {
		return PhoneUtil.getDeviceId(context);
	}

	/** versionName of the app; "" if unknown. */
	public static String getApplicationVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none; both that case and a failed lookup
			// give "".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** Screen width in pixels. */
	public static int getDMWidth(Context context) {
		// DisplayMetrics follow the current orientation, so width and height swap when the screen
		// rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Screen height in pixels. */
	public static int getDMHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Android release, e.g. "14". */
	public static String getPhoneVersion() {
		return Build.VERSION.RELEASE;
	}
}
