/*
 * Holds one static context set by init, which stores the application context so that no Activity
 * is kept alive.
 */
package com.renvifen.maomaoyan.util;

import android.content.Context;

/**
 * Keeps the application context for code without a Context at hand.
 */
public class Res {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
