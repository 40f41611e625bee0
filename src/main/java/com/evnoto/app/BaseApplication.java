/*
 * Sets, once at process start, the statics the HTTP helpers read: the application context and a
 * User-Agent made of package name, versionName, Android release and device model. Both stay null
 * until onCreate has run.
 */
package com.evnoto.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Base Application of the evnoto helpers: it fills the statics the HTTP helpers read
 * (UploadFileUtil, UserController). The app's own Application extends it.
 */
public class BaseApplication extends Application {
	/** User-Agent header of the app's HTTP requests, e.g. "com.example/1.0 (Android 14; Pixel)". */
	public static String USER_AGENT;
	/** The application context, for helpers that have none of their own. */
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		String version = "";
		try {
			// If the lookup fails, version stays "", which gives a User-Agent such as
			// "com.example/ (Android 14; Pixel)".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		USER_AGENT = getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
