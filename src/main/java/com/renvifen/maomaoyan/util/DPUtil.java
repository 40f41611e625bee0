/*
 * Reads the display metrics of the given context for dp conversion and screen width.
 */
package com.renvifen.maomaoyan.util;

import android.content.Context;

/**
 * dp to px conversion and screen size.
 */
public class DPUtil {
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5+0.5,
		// which gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Screen width in px. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
