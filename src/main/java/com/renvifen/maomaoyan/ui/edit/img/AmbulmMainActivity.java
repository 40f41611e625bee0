/*
 * Lets the user pick phone images from the media store, grouped by folder, and hands the picks
 * back as FileItems. LoadTask queries the media store off the main thread and passes the folders
 * to onResult, which fills the folder list. Tapping a folder shows its grid, and each tap in the
 * grid goes through onImageSeleted, which mirrors the picks into Util so they survive recreation.
 * Finishing turns every picked path into an image FileItem in Bimp.tempSelectBitmap and returns
 * RESULT_OK.
 */
package com.renvifen.maomaoyan.ui.edit.img;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.model.ImageBucket;
import com.renvifen.maomaoyan.ui.edit.img.listener.OnImageSelectedListener;
import com.renvifen.maomaoyan.ui.edit.img.listener.OnTaskResultListener;
import com.renvifen.maomaoyan.ui.edit.img.utils.FileUtil;
import com.renvifen.maomaoyan.ui.edit.img.utils.SDcardUtil;
import com.renvifen.maomaoyan.ui.edit.img.utils.Util;
import com.renvifen.maomaoyan.util.Bimp;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：按文件夹列出手机图片，勾选后（连同已选的不超过Util.num张）加入Bimp.tempSelectBitmap
 */
public class AmbulmMainActivity extends BaseActivity implements OnImageSelectedListener, OnTaskResultListener {

	private ListView groupList;
	private GridView imageGrid;
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/**
	 * Folder shown in the grid; it is null until one is tapped, which keeps the grid empty through
	 * imageAdapter.getCount().
	 */
	private ImageBucket current;
	/** 本次勾选的路径，同步存入Util的已选图片（页面重建时恢复） */
	private ArrayList<String> selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambulm);
		initTitle();
		pageName = "相册";
		titleTv.setText("相册");
		titleRightTv0.setVisibility(View.GONE);
		titleRightTv.setText("完成");
		titleRightTv.setOnClickListener(this);
		titleLeftImg.setOnClickListener(this);
		// Picks are cleared only on a fresh start; after recreation, the saved picks are read back
		// on the next line.
		if (savedInstanceState == null) {
			Util.clearSelectedImags(this);
		}
		selected = Util.getSeletedImages(this);

		groupList = (ListView) findViewById(R.id.listview);
		imageGrid = (GridView) findViewById(R.id.gridview);
		groupList.setAdapter(groupAdapter);
		imageGrid.setAdapter(imageAdapter);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				current = buckets.get(position);
				titleTv.setText(current.bucketName);
				imageAdapter.notifyDataSetChanged();
				groupList.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
			}
		});
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = current.imageList.get(position).getImagePath();
				boolean isAdd = !selected.contains(path);
				// The limit counts items already in Bimp.tempSelectBitmap plus this session's
				// picks. With Util.num 9, 6 already added and 3 picked, a fourth add is refused,
				// while unticking always goes through.
				if (isAdd && Bimp.tempSelectBitmap.size() + selected.size() >= Util.num) {
					showToast(getString(R.string.only_choose_num, Util.num));
					return;
				}
				onImageSeleted(path, isAdd);
			}
		});

		// Without external storage the task never starts, so both lists stay empty.
		if (!SDcardUtil.hasExternalStorage()) {
			show(R.string.donot_has_sdcard);
			return;
		}
		new LoadTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_title_right) {
			// Each pick becomes an image item (filetype 1) sized from the file on disk; a file
			// deleted since the scan gives length 0.
			for (String path : selected) {
				FileItem item = new FileItem();
				item.setFiletype(1);
				item.setImagePath(path);
				item.setFilesize(new File(path).length());
				Bimp.tempSelectBitmap.add(item);
			}
			// Cleared after the copy, so Util no longer holds picks that are now in
			// Bimp.tempSelectBitmap.
			Util.clearSelectedImags(this);
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.title_left_img) {
			onBackPressed();
		}
	}

	/** 在图片页返回文件夹列表，否则放弃本次选择 */
	@Override
	public void onBackPressed() {
		if (imageGrid.getVisibility() == View.VISIBLE) {
			imageGrid.setVisibility(View.GONE);
			groupList.setVisibility(View.VISIBLE);
			titleTv.setText("相册");
			return;
		}
		// Leaving from the folder list drops this session's picks without adding anything to
		// Bimp.tempSelectBitmap.
		Util.clearSelectedImags(this);
		super.onBackPressed();
	}

	@Override
	public void onImageSeleted(String imgPath, boolean isAdd) {
		if (isAdd) {
			selected.add(imgPath);
		} else {
			selected.remove(imgPath);
		}
		// Saved on every change, so recreation restores exactly the set on screen.
		Util.saveSelectedImags(this, selected);
		// The title shows the count, e.g. "完成(3)" after three picks.
		titleRightTv.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
		imageAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(boolean isSuccess, String message, Object obj) {
		if (!isSuccess) {
			showToast(message);
			return;
		}
		// obj is the list built by LoadTask, so the cast holds.
		buckets = (List<ImageBucket>) obj;
		if (buckets.isEmpty()) {
			show(R.string.no_images);
		}
		groupAdapter.notifyDataSetChanged();
	}

	/** 后台查询媒体库，按文件夹分组 */
	private static class LoadTask extends AsyncTask<Void, Void, List<ImageBucket>> {
		private final AmbulmMainActivity act;

		LoadTask(AmbulmMainActivity act) {
			this.act = act;
		}

		@Override
		protected List<ImageBucket> doInBackground(Void... params) {
			// Sorted newest first by DATE_MODIFIED, so each folder's first image, which is used as
			// its cover, is its most recent one.
			Cursor c = act.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
							MediaStore.Images.Media.SIZE },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// A null cursor returns null, which onPostExecute reports as a failure.
			if (c == null) {
				return null;
			}
			// LinkedHashMap keeps folders in first-seen order, so the folder holding the newest
			// image comes first.
			Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
			try {
				while (c.moveToNext()) {
					String path = c.getString(0);
					// Rows whose file is gone are skipped, so every listed path existed at scan
					// time.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String name = c.getString(1);
					ImageBucket bucket = map.get(name);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = name;
						bucket.imageList = new ArrayList<FileItem>();
						map.put(name, bucket);
					}
					FileItem item = new FileItem();
					item.setFiletype(1);
					item.setImagePath(path);
					item.setFilesize(c.getLong(2));
					bucket.imageList.add(item);
					// count follows the list as it grows and ends equal to the folder's image
					// count.
					bucket.count = bucket.imageList.size();
				}
			} finally {
				// Closed in finally, so the cursor is released even if reading throws.
				c.close();
			}
			return new ArrayList<ImageBucket>(map.values());
		}

		@Override
		protected void onPostExecute(List<ImageBucket> result) {
			// Runs on the main thread: a null result becomes a failure with a message, otherwise
			// the buckets go to onResult.
			act.onResult(result != null, result != null ? null : "读取相册失败", result);
		}
	}

	private final BaseAdapter groupAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_group_item, parent, false);
			}
			ImageBucket bucket = buckets.get(position);
			((TextView) convertView.findViewById(R.id.group_item_title_tv)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.group_item_count_tv)).setText(bucket.count + "张");
			// A bucket is created only when its first item is added, so get(0) always exists.
			ImageLoader.getInstance().displayImage(FileUtil.getFormatFilePath(bucket.imageList.get(0).getImagePath()),
					(ImageView) convertView.findViewById(R.id.group_item_image_iv));
			return convertView;
		}
	};

	private final BaseAdapter imageAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Zero until a folder is chosen, so getItem and getView, which read current, aren't
			// reached before then.
			return current == null ? 0 : current.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return current.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_list_item, parent, false);
			}
			String path = current.imageList.get(position).getImagePath();
			((CheckBox) convertView.findViewById(R.id.list_item_cb)).setChecked(selected.contains(path));
			ImageLoader.getInstance().displayImage(FileUtil.getFormatFilePath(path),
					(ImageView) convertView.findViewById(R.id.list_item_iv));
			return convertView;
		}
	};
}
