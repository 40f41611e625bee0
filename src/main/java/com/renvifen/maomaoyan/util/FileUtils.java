/*
 * Helpers for files and images: size and name text, a photo's EXIF rotation, subsampled decoding,
 * saving an upright JPEG, and thumbnails. The value from readPictureDegree is the degree that
 * saveBitmap takes. getImageThumbnail builds on convertToBitmap, so both share its null result for
 * files that cannot be decoded.
 */
package com.renvifen.maomaoyan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {
	/** A size in bytes as text: "512B", "1.50KB", "2.31MB", "1.02GB". */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1023 stays "1023B", and 1536 becomes "1.50KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/** The name after the last '/'. */
	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1 and the whole path is the name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The extension with its dot (".jpg"), or "" when the name has none. */
	public static String getFileEndName(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// Only the last dot counts, so "a.tar.gz" gives ".gz".
		return dot < 0 ? "" : name.substring(dot);
	}

	/** The rotation recorded in the image's EXIF data: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL, and mirrored orientations also fall
			// through to 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file counts as not rotated.
			return 0;
		}
	}

	/**
	 * Decodes the image subsampled by a power of two so that it stays at least width x height
	 * (in either orientation) where the original allows. Null if it cannot be decoded.
	 */
	public static Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// When the bounds pass fails, both sizes are -1, the loop does not run, and the second
		// decode returns null.
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int shortSide = Math.min(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Example: a 4000x3000 photo for 800x600. 2000x1500 fits, 1000x750 fits, 500x375 does not,
		// so the sample is 4 and the bitmap is 1000x750. Comparing long side with long side lets a
		// portrait photo meet a landscape request.
		while (longSide / (sample * 2) >= Math.max(width, height)
				&& shortSide / (sample * 2) >= Math.min(width, height)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Saves the bitmap turned by degree as a JPEG under ServerConfig.IMG_STORAGE_PATH (or the
	 * app's cache when that cannot be made) and returns the file's path, or null on failure.
	 */
	public static String saveBitmap(Bitmap bitmap, int degree) {
		Bitmap rotated = bitmap;
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// With filter set to true the turned image is smoothed; at 90 or 270 degrees the width
			// and height swap.
			rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File dir = new File(ServerConfig.IMG_STORAGE_PATH);
		// Falls back to the app's internal cache when the storage directory neither exists nor can
		// be created.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			dir = CustomApplication.getInstance().getCacheDir();
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			// Only the turned copy is recycled; the caller's bitmap is left for the caller to
			// recycle.
			if (rotated != bitmap) {
				rotated.recycle();
			}
		}
	}

	/** A width x height thumbnail of the image, or null if it cannot be decoded. */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		Bitmap bitmap = convertToBitmap(path, width, height);
		// extractThumbnail centre-crops to exactly width x height and recycles the decoded bitmap;
		// a null decode gives null.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
