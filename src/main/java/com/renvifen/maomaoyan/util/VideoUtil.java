/*
 * Builds a video thumbnail of a fixed size from a frame that the platform extracts.
 */
package com.renvifen.maomaoyan.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class VideoUtil {
	/**
	 * A width x height thumbnail of the video's frame, or null when the video cannot be read.
	 * kind is a MediaStore.Images.Thumbnails kind (MINI_KIND, MICRO_KIND).
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// extractThumbnail centre-crops to exactly width x height and recycles the frame; a null
		// frame gives null.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
