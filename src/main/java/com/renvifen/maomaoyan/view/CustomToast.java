/*
 * duration goes to Toast.makeText unchanged, so it takes Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package com.renvifen.maomaoyan.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast helper: makeText builds the toast and shows it at once.
 */
public class CustomToast {

	public static void makeText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
