/*
 * Holds the Activity it is created with in a final field; it has no methods.
 */
package com.renvifen.maomaoyan.util.img;

import android.app.Activity;

/**
 * Photo capture helper bound to the screen that takes the photo.
 */
public class CapturePhoto {
	private final Activity activity;

	public CapturePhoto(Activity activity) {
		this.activity = activity;
	}
}
