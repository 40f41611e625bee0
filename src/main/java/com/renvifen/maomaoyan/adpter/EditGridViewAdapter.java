/*
 * Drives an editor's media grid from shared Bimp state. Cell 0 is the video slot (Bimp.video).
 * Cells 1 to n are the chosen files in Bimp.tempSelectBitmap. The last cell is the add-image
 * button. Each cell can show a thumbnail, the file size, the upload percentage and an upload-state
 * label that initUploadState maps from FTPUploadThread codes. Tapping the label of an image that
 * is uploading asks UpLoadManager to stop it. getCount and getItem read Bimp on every call, so
 * callers must call notifyDataSetChanged after changing that state.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.ImgTool;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.ui.edit.img.utils.FileUtil;
import com.renvifen.maomaoyan.ui.edit.img.utils.Util;
import com.renvifen.maomaoyan.ui.edit.upload.FTPUploadThread;
import com.renvifen.maomaoyan.ui.edit.upload.UpLoadManager;
import com.renvifen.maomaoyan.util.Bimp;
import com.renvifen.maomaoyan.util.DPUtil;
import com.renvifen.maomaoyan.util.FileUtils;
import com.renvifen.maomaoyan.util.ObjTool;
import com.renvifen.maomaoyan.util.VideoUtil;

public class EditGridViewAdapter extends BaseAdapter {

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	/**
	 * -1 until setSelectedPosition stores a position. getView does not read it.
	 */
	private int selectedPosition = -1;
	/**
	 * Column count used by the constructor's cell-size calculation.
	 */
	private int COLUMNUM = 3;
	private boolean shape;

	private Context context;
	private Handler handler;
	private LayoutInflater inflater; // 视图容器
	/**
	 * One LayoutParams instance shared by every cell, so all cells come out the same size.
	 */
	private android.view.ViewGroup.LayoutParams params;

	/**
	 * Cell size is worked out once from the screen width.
	 */
	public EditGridViewAdapter(Context mContext,Handler mHandler) {
		inflater = LayoutInflater.from(mContext);
		this.context=mContext;
		this.handler=mHandler;
		int screenWidth = DPUtil.getScreenWidth(mContext);
		// Takes a (3-1)*15+30 = 60 dp allowance off the screen width. The result is split over
		// three columns, and the height keeps a 37:43 ratio. Example: a 1080 px screen, with 60 dp
		// at 180 px, leaves 900 px, so cells are 300 px wide and 300*37/43 = 258 px high (integer
		// division).
		int width = screenWidth - DPUtil.dip2px(mContext, (COLUMNUM - 1) * 15 + 30);
		width=width/COLUMNUM;
		int height = width*37/43;
		params = new AbsListView.LayoutParams(width, height);
	}

	@Override
	public int getCount() {
		// The +2 covers the video slot and the add button. With 4 images chosen there are 6 cells.
		int n = Bimp.tempSelectBitmap.size() + 2;
		return n;
	}

	@Override
	public FileItem getItem(int position) {
		// With 4 images, position 0 returns Bimp.video, position 3 returns tempSelectBitmap index
		// 2, and position 5 (the add button) returns null.
		return position==0?Bimp.video:
			(position== (Bimp.tempSelectBitmap.size() + 1)?null:Bimp.tempSelectBitmap.get(position-1));
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Item设置
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			holder.imageDel = (ImageView) convertView.findViewById(R.id.img_del);
			holder.tvFlag = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_process);
			holder.layout = (FrameLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Applied on every bind, so recycled cells also get the computed size.
		holder.layout.setLayoutParams(params);
		
		// Visibility is reset before each bind so that a recycled cell does not carry state shown
		// or hidden for another position.
		holder.image.setVisibility(View.VISIBLE);
		holder.tvProgress.setVisibility(View.VISIBLE);
		holder.tvSize.setVisibility(View.VISIBLE);
		holder.tvFlag.setVisibility(View.VISIBLE);
		holder.imageDel.setVisibility(View.GONE);

		if (position == 0) { //是否是视频选择
			final FileItem item = Bimp.video;
			// An uploaded video (with a file URL) shows its remote image through the loader, along
			// with its size, progress and the video badge.
			if (item!= null && ObjTool.isNotNull(item.getFileurl()) ) {
				ImageLoader.getInstance().displayImage(item.getImgurl(), holder.image,ImgTool.options_video);
				holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));

				holder.imageDel.setImageResource(R.drawable.video_bs);
				holder.tvProgress.setText(item.getProgress() + "%");
				holder.imageDel.setImageResource(R.drawable.video_bs);
				holder.imageDel.setVisibility(View.VISIBLE);
			} else {//默认本地未上传
				// A local video that has not been uploaded gets a thumbnail. The thumbnail is
				// generated once and stored on the item, so later binds reuse it.
				if(item.getImagePath()!=null){  //已选择视频
					if(item.getBitmap() == null && item.getImagePath()!=null){
						Bitmap bitmap=VideoUtil.getVideoThumbnail(item.getImagePath(), 86, 74, 2);
						item.setBitmap(bitmap);
					}

					holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));
					holder.image.setImageBitmap(item.getBitmap());
					holder.imageDel.setVisibility(View.GONE);
					holder.tvProgress.setText(item.getProgress() + "%");
					holder.imageDel.setImageResource(R.drawable.video_bs);
					holder.imageDel.setVisibility(View.VISIBLE);
					// Shows the upload-state label for the slot video.
					initUploadState(item, holder.tvFlag);

				} else {
					// No video has been chosen yet, so the cell shows the add-video placeholder.
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							context.getResources(), R.drawable.add_video));

					holder.imageDel.setVisibility(View.GONE);
					holder.tvFlag.setText("");
					holder.tvProgress.setVisibility(View.GONE);
				}
				
				// With neither a local path nor a file URL, every overlay is hidden and only the
				// image stays.
				if(!ObjTool.isNotNull(item.getImagePath())&&!ObjTool.isNotNull(item.getFileurl())){
					holder.tvProgress.setVisibility(View.GONE);
					holder.imageDel.setVisibility(View.GONE);
					holder.tvSize.setVisibility(View.GONE);
					holder.tvFlag.setVisibility(View.GONE);
				}
			}

		} else if (position == (Bimp.tempSelectBitmap.size() + 1)) {
			// The add-button cell never shows size, progress, label or delete overlays.
			holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.add_image));
			 // Position 0 is the video, so the add cell is at Util.num + 1 once Util.num images are chosen.
			 if (position == Util.num + 1) {//选满时加号要隐藏
					holder.image.setVisibility(View.GONE);
					holder.tvFlag.setText("");
			 } else {
				holder.image.setVisibility(View.VISIBLE);
			 }
			holder.tvProgress.setVisibility(View.GONE);
			holder.imageDel.setVisibility(View.GONE);
			holder.tvSize.setVisibility(View.GONE);
			holder.tvFlag.setVisibility(View.GONE);
		} else { //添加图片时的item块
			
			// The image and video cells map position-1 into tempSelectBitmap through getItem.
			final FileItem item = getItem(position);
			initUploadState(item, holder.tvFlag);
			
			// Filetype 1 is an image and 2 is a video. Any other type keeps only the reset state
			// from above.
			switch (item.getFiletype()) {
			case 1: //图片
				// An uploaded image loads from its file URL. Otherwise its local path is converted
				// by FileUtil.getFormatFilePath into a source the loader can read.
				if(ObjTool.isNotNull(item.getFileurl())){
					ImageLoader.getInstance().displayImage(item.getFileurl(), holder.image,ImgTool.options_home_maket1); 
				}else{ 
					ImageLoader.getInstance().displayImage(FileUtil.getFormatFilePath(item.getImagePath()), holder.image,ImgTool.options_home_maket1); 
				}
					
				holder.image.setVisibility(View.VISIBLE);
				holder.imageDel.setVisibility(View.GONE);
				holder.tvProgress.setVisibility(View.VISIBLE);
				
				if(ObjTool.isNotNull(item.getFileurl())){
					holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));
				}else{
					holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));
				}
				
				holder.tvProgress.setText(item.getProgress() + "%");
				LogUtils.e("pos==="+position);
				holder.tvFlag.setVisibility(View.VISIBLE);
				// The listener is set again on every bind, so it always refers to this position's
				// item rather than the item a recycled cell held before. In any state other than
				// uploading, a tap does nothing.
				holder.tvFlag.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 99: uploading, tap to pause
						if (FTPUploadThread.Upload_UPING == item.getUpstate()) {
							UpLoadManager.getInstance().stop(item);
						}
					}
				});
				
				// This check uses the file path, not the file URL as the video slot does. A cell
				// with neither a local path nor a file path shows only its image.
				if(!ObjTool.isNotNull(item.getImagePath())&&!ObjTool.isNotNull(item.getFilepath())){
					holder.tvProgress.setVisibility(View.GONE);
					holder.imageDel.setVisibility(View.GONE);
					holder.tvSize.setVisibility(View.GONE);
					holder.tvFlag.setVisibility(View.GONE);
				}
				holder.imageDel.setImageResource(R.drawable.link_cell_delete);
				break;
			case 2://视频
				// An uploaded video in the list shows its remote image and the video badge.
				if(ObjTool.isNotNull(item.getFileurl())){
					ImageLoader.getInstance().displayImage(item.getFileurl(), holder.image,ImgTool.options_video);
					if(ObjTool.isNotNull(item.getFileurl())){
						holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));
					}else{
						holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));
					}
					
					holder.imageDel.setImageResource(R.drawable.video_bs);
					
				} else {//默认本地未上传
					// A local video's thumbnail is generated once and cached on the item, the same
					// way as in slot 0.
					if(item.getImagePath()!=null){ //选择本地
						if(item.getBitmap() == null && item.getImagePath()!=null) {
							Bitmap bitmap=VideoUtil.getVideoThumbnail(item.getImagePath(), 86, 74, 2);
							item.setBitmap(bitmap);
						}
						
						holder.image.setImageBitmap(item.getBitmap());
						holder.imageDel.setVisibility(View.VISIBLE);
						if(ObjTool.isNotNull(item.getFileurl())){
							holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));
						}else{
							holder.tvSize.setText(FileUtils.FormetFileSize(item.getFilesize()));
						}
						holder.tvProgress.setText(item.getProgress() + "%");
						holder.imageDel.setImageResource(R.drawable.video_bs);
					} else {
						holder.image.setImageBitmap(BitmapFactory.decodeResource(
								context.getResources(), R.drawable.add_video));
						holder.imageDel.setVisibility(View.GONE);
						holder.tvFlag.setText("");
						holder.tvProgress.setVisibility(View.GONE);
					}
				}
				// Same rule as for images: with no local path and no file path, the overlays are
				// hidden.
				if(!ObjTool.isNotNull(item.getImagePath())&&!ObjTool.isNotNull(item.getFilepath())){
					holder.tvProgress.setVisibility(View.GONE);
					holder.imageDel.setVisibility(View.GONE);
					holder.tvSize.setVisibility(View.GONE);
					holder.tvFlag.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Maps an upload code to a label. The three failure codes share 上传失败, the two success codes
	 * share 上传完毕, uploading shows 点击暂停, waiting shows 等待上传, and any other code clears the label. A
	 * null item leaves the label as it was.
	 */
	private void initUploadState(FileItem item, TextView tvFlag) {
		if (null != item) {
			switch (item.getUpstate()) {
			case FTPUploadThread.Create_Directory_Fail:
			case FTPUploadThread.Upload_New_File_Failed:
			case FTPUploadThread.FTP_CONNECT_ERROR:
				tvFlag.setText("上传失败");
				break;
			case FTPUploadThread.Upload_New_File_Success:
			case FTPUploadThread.Upload_From_Break_Success:
				tvFlag.setText("上传完毕");
				break;
			case FTPUploadThread.Upload_UPING:
				tvFlag.setText("点击暂停");
				break;
			case FTPUploadThread.Upload_Wait:
				tvFlag.setText("等待上传");
				break;
			default:
				tvFlag.setText("");
				break;
			}
		}
	}

	class ViewHolder {
		public ImageView image;
		public ImageView imageDel;
		public TextView tvFlag;
		public TextView tvSize;
		public TextView tvProgress;
		public FrameLayout layout;
		
	}

}
