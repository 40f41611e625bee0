/*
 * Turns raw image bytes into a Bitmap and treats null or empty input as no image.
 */
package com.evnoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
	/**
	 * Decodes encoded image bytes (PNG, JPEG, ...); null when there are none or they are no image.
	 */
	public static Bitmap getBitmapFromByte(byte[] data) {
		// This check runs first, so decodeByteArray never receives a null array.
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
