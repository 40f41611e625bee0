package com.renvifen.maomaoyan.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renvifen.maomaoyan.R;

/**
 * Universal Image Loader display options shared by the screens.
 */
public class ImgTool {
	/** Server images (article pictures, video covers in the previews). */
	public static DisplayImageOptions options_home_maket = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** The edit grid: server images or local files, the latter turned by their EXIF data. */
	public static DisplayImageOptions options_home_maket1 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.cacheInMemory(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** Video covers in the edit grid: as the server images. */
	public static DisplayImageOptions options_video = options_home_maket;

	/** The round avatar on the "me" screen. */
	public static DisplayImageOptions optionsCircleHead = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_head)
			.showImageForEmptyUri(R.drawable.default_head)
			.showImageOnFail(R.drawable.default_head)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(1000))
			.build();
}
