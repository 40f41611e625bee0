package com.renvifen.maomaoyan.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Keeps the application context and its resources for code without a Context at hand.
 */
public class Res {
	private static Context context;
	private static Resources resources;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		resources = context.getResources();
	}
}
