/*
 * Shows the images in Bimp.tempSelectBitmap full-screen in a ViewPager, one page per item, and
 * opens at the position given as "extra_index" (0 when absent). The pager asks the adapter for a
 * page when it needs one, decodes that page's file through decode, and removes the page once it
 * leaves the pager's window. The title always shows "position/total". The adapter reads the list
 * live on every call and is never told of changes, so the list has to stay the same while this
 * screen is open.
 */
package com.renvifen.maomaoyan.ui.edit.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.util.Bimp;

/**
 * 大图浏览：从"extra_index"开始，左右滑动翻看Bimp.tempSelectBitmap中的图片
 */
public class ImageBrowseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browse);
		initTitle();
		pageName = "图片浏览";
		titleRightTv0.setVisibility(View.GONE);
		titleRightTv.setVisibility(View.GONE);
		ViewPager pager = (ViewPager) findViewById(R.id.image_vp);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImageBrowseActivity.this);
				// Each new page decodes its file again, so a page that is rebuilt after
				// destroyItem costs a fresh decode.
				image.setImageBitmap(decode(Bimp.tempSelectBitmap.get(position).getImagePath()));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		int index = getIntent().getIntExtra("extra_index", 0);
		pager.setCurrentItem(index);
		// This call is made directly so the title is set even when the pager starts at page 0,
		// because ViewPager sends no page change when the item stays the same.
		onPageSelected(index);
	}

	/** 按屏幕宽度采样解码，避免大图占用过多内存 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// The value is at least 1, so a zero or negative screen width cannot keep the loop
		// doubling forever.
		int width = Math.max(CustomApplication.getScreenWidth(), 1);
		opts.inSampleSize = 1;
		// Example: a 4000px-wide image on a 1080px screen. 4000/2=2000≥1080 gives 2, then
		// 4000/4=1000<1080 stops, so the bitmap is 2000px wide and never narrower than the screen.
		while (opts.outWidth / (opts.inSampleSize * 2) >= width) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public void onPageSelected(int position) {
		// The position is zero-based, so the first of 5 images reads "1/5".
		titleTv.setText((position + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
