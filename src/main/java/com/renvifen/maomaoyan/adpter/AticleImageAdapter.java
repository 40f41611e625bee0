/*
 * Backs a list view of article images. Each row shows a FileItem's picture, loaded through the
 * ImageLoader singleton, and shows its description text only when there is one. The constructor
 * calls initImageCache, so the loader is set up before any row is drawn. Callers append rows with
 * addDatas and empty the list with clearDatas, and both refresh the attached view.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ImgTool;
import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.util.ObjTool;

import java.util.ArrayList;
import java.util.List;

public class AticleImageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Rows behind the adapter. The list starts empty, grows only through addDatas and empties only
	 * through clearDatas.
	 */
	private List<FileItem> list=new ArrayList<FileItem>();
	public AticleImageAdapter(Context mContext) {
		this.context = mContext;
		initImageCache();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FileItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View-holder pattern: only a fresh row is inflated and gets its holder as the tag. A
		// recycled row reuses the views cached on it.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_aticle_imgs, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_description);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FileItem bean = list.get(position);
		LogUtils.e("imgurl=="+bean.getImgurl());
		// Only a non-empty URL is handed to the loader as a source.
		if(ObjTool.isNotNull(bean.getImgurl())){
			ImageLoader.getInstance().displayImage(bean.getImgurl(), viewHolder.img,ImgTool.options_home_maket);
		}else{
			// A recycled row must not keep the earlier item's picture.
			ImageLoader.getInstance().displayImage(null, viewHolder.img,ImgTool.options_home_maket);
		}
		// Hiding the text when there is no description stops a recycled row from showing the
		// description of the row it held before.
		if(ObjTool.isNotNull(bean.getDescription())){
			viewHolder.tvName.setText(bean.getDescription());
			viewHolder.tvName.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvName.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		public TextView tvName;
		public TextView tvTime;
		public ImageView img;
	}
	
	public void addDatas(List<FileItem> rows) {
		// A null batch is ignored and the view is not refreshed. Otherwise the rows are added
		// after the existing ones, not in their place.
		if ( rows != null) {
		    list.addAll(rows);
		    LogUtils.e("list==="+rows);
		    this.notifyDataSetChanged();
		}
	}

	public void clearDatas() {
		list.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Loader setup: three threads below normal priority, a weak-reference memory cache of
	 * 2*1024*1024 = 2,097,152 bytes, and a disc cache of 10 MB or 100 files named by an MD5 of the
	 * URL. The newest request is served first (LIFO). Connections time out after 5 s and reads
	 * after 30 s.
	 */
	protected void initImageCache(){
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				CustomApplication.getInstance()).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(10 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout(5
																				// s),
																				// readTimeout(30
																				// s)
				.build();
		// Installs the configuration on the shared singleton that getView uses.
		ImageLoader.getInstance().init(config);
	}
}
