/*
 * Shows the upload queue as square grid cells, each with a thumbnail, file size, progress
 * percentage and a status label that also works as a pause control. Items are appended through
 * addData, which refreshes the view. getView works out the cell size from the screen width, builds
 * video thumbnails on first use and maps each FileItem's upload state to its label. Tapping the
 * label asks UpLoadManager's shared instance to stop an item that is uploading. Apart from caching
 * the thumbnail, the items are only read here.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.ui.edit.upload.FTPUploadThread;
import com.renvifen.maomaoyan.ui.edit.upload.UpLoadManager;
import com.renvifen.maomaoyan.util.DPUtil;
import com.renvifen.maomaoyan.util.FileUtils;
import com.renvifen.maomaoyan.util.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadQueueAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * -1 means nothing is selected. The value is only stored and returned; getView doesn't read
	 * it.
	 */
	private int selectedPosition = -1;// 选中的位置

	/**
	 * Number of grid columns, used by getView to size each cell.
	 */
	private int COLUMNUM = 3;
	private List<FileItem> list = new ArrayList<FileItem>();
	private Context context;
	private Handler handler;
	private boolean shape;

	public UploadQueueAdapter(Context context, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
	}

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public int getCount() {
		return list.size();
	}

	public FileItem getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Returns 0 for every row, so item ids can't tell rows apart.
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			holder.imageDel = (ImageView) convertView
					.findViewById(R.id.img_del);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tvProgress = (TextView) convertView
					.findViewById(R.id.tv_process);

			// Cell side = (screen width minus dip2px of (3-1)*15+30 = 60) / 3. For example, if
			// dip2px gives 180 on a 1080-pixel-wide screen, each cell is (1080-180)/3 = 300 pixels
			// square.
			int imgWidth = (DPUtil.getScreenWidth(context) - DPUtil.dip2px(
					context, (COLUMNUM - 1) * 15 + 30))
					/ COLUMNUM;
			holder.layout = (FrameLayout) convertView
					.findViewById(R.id.layout);
			// The size is set only when a row view is inflated; recycled views keep the size set
			// at that time.
			holder.layout.setLayoutParams(new AbsListView.LayoutParams(imgWidth, imgWidth));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.image.setVisibility(View.VISIBLE);

		final FileItem item = getItem(position);

		// Video items (filetype "2") with no bitmap get a thumbnail from VideoUtil, built from the
		// file path. It is cached on the item, so later binds reuse it instead of reading the file
		// again. Other items show whatever bitmap they already hold.
		if (item.getBitmap() == null && "2".equals(item.getFiletype())) {// 视频
			Bitmap bitmap = VideoUtil.getVideoThumbnail(item.getImagePath(),
					60, 60, 2);
			item.setBitmap(bitmap);
		}

		holder.image.setImageBitmap(item.getBitmap());
		holder.image.setVisibility(View.VISIBLE);
		holder.tvProgress.setVisibility(View.VISIBLE);

		// 设置文件大小
		holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));

		holder.tvProgress.setText(item.getProgress() + "%");

		LogUtils.e("pos===" + position);
		holder.tvFlag.setVisibility(View.VISIBLE);

		// A new listener is set on every bind, so a recycled view acts on its current item. The
		// click stops the upload only if the item is uploading when tapped; in any other state it
		// does nothing.
		holder.tvFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (FTPUploadThread.Upload_UPING == item.getUpstate()) {
					UpLoadManager.getInstance().stop(item);
				}
			}
		});

		// The label text follows the item's upload state at bind time, so it changes only when the
		// row is bound again.
		initUploadState(item, holder.tvFlag);

		return convertView;
	}

	public void addData(FileItem result) {
		if (result != null) {
			list.add(result);
			this.notifyDataSetChanged();
		}
	}

	public void addData(List<FileItem> result) {
		if (result != null) {
			list.addAll(result);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike addData, this doesn't call notifyDataSetChanged, so the view keeps showing the old
	 * rows until the caller notifies it.
	 */
	public void clearDatas() {
		list.clear();
	}

	class ViewHolder {
		public ImageView image;
		public ImageView imageDel;
		public TextView tvFlag;
		public TextView tvSize;
		public FrameLayout layout;
		public TextView tvProgress;
	}

	/**
	 * Maps upload state to label text: waiting, finished for either success state, failed for the
	 * three error states, "click to pause" while uploading, and empty for any other state.
	 */
	private void initUploadState(FileItem task, TextView tvFlag) {
		switch (task.getUpstate()) {
		case FTPUploadThread.Upload_Wait:
			// 等待上传
			tvFlag.setText("等待上传");
			break;
		case FTPUploadThread.Upload_From_Break_Success:
		case FTPUploadThread.Upload_New_File_Success:
			tvFlag.setText("上传完毕");
			break;
		case FTPUploadThread.Upload_New_File_Failed:
		case FTPUploadThread.FTP_CONNECT_ERROR:
		case FTPUploadThread.Create_Directory_Fail:
			tvFlag.setText("上传失败");
			break;
		case FTPUploadThread.Upload_UPING:
			// 上传中
			tvFlag.setText("点击暂停");
			break;
		default:
			// 准备中
			tvFlag.setText("");
		}
	}

}
