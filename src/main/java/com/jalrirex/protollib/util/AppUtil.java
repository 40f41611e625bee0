/*
 * Reports whether the app's own process is in the foreground, using the application context that
 * MATool holds.
 */
package com.jalrirex.protollib.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtil {
	/**
	 * Whether the app's process is in the foreground, found through MATool.mApplication; false
	 * before MATool.initialize has given it one.
	 */
	public static boolean isAppOnForeground() {
		Context context = MATool.mApplication;
		if (context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			// Only a process whose name equals the package name matches, so a separate
			// "package:name" process is never counted. A visible process that is not foreground
			// also gives false.
			if (packageName.equals(p.processName)
					&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
