/*
 * Backs a list of articles. Each row shows the title, the formatted add time, a status label, and
 * icons that appear when the article has images or videos. The type passed to the constructor
 * decides how the status label is filled. Type 2 shows the person's real name in green. Any other
 * type shows the article's status text and a colour for it, and the upload state takes precedence
 * over both. Rows are appended with addDatas and removed with clearDatas, and each call refreshes
 * the view.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.model.AticleBean;
import com.renvifen.maomaoyan.ui.edit.EditActivity;
import com.renvifen.maomaoyan.ui.home.AticlePreviewActivity;
import com.renvifen.maomaoyan.util.StatusUtil;
import com.renvifen.maomaoyan.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AticleListAdapter extends BaseAdapter {

	private Context context;

	private List<AticleBean> list=new ArrayList<AticleBean>();
	/**
	 * Read only by getView: the value 2 switches the status column to the real name, and every
	 * other value renders the same way.
	 */
	protected int type;  //0 我的，1草稿箱,2审核列表
	public AticleListAdapter(Context mContext,int type) {
		this.context = mContext;
		this.type=type;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AticleBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.aticle_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
			viewHolder.imgVideo = (ImageView) convertView.findViewById(R.id.img_video);
			viewHolder.layout = convertView.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AticleBean bean = list.get(position);

		viewHolder.tvName.setText(bean.getArticle_title());
		// Concatenating with an empty string turns the formatted time into a String for setText.
		viewHolder.tvTime.setText(TimeUtils.longToTime1(bean.getArticle_addtime())+"");
		if(type==2){
			// String concatenation turns a null name into the text "null".
			viewHolder.tvStatus.setText(bean.getReal_name()+"");
			viewHolder.tvStatus.setTextColor(Color.parseColor("#00b65b"));
		}else{
			// The text from StatusUtil is set first. The upload-state branches below may replace
			// it, and otherwise the branches only pick a colour.
			String status = bean.getArticle_status();
			viewHolder.tvStatus.setText(StatusUtil.getArticleStatusStr(status));
			// needSubmit beats the article status. For example, needSubmit 2 with status "4" shows
			// 上传失败 in #e80000 instead of the approved colour #00a1dd.
			if(1 == bean.getNeedSubmit()){
				viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.TextColorRed));
				viewHolder.tvStatus.setText("上传中");
			}else if(2 == bean.getNeedSubmit()){
				viewHolder.tvStatus.setTextColor(Color.parseColor("#e80000"));
				viewHolder.tvStatus.setText("上传失败");
			}else if("3".equals(status)){ //待审核
				viewHolder.tvStatus.setTextColor(Color.parseColor("#ffb400"));
			}else if("4".equals(status)){ //审核通过
				viewHolder.tvStatus.setTextColor(Color.parseColor("#00a1dd"));
			}else if("5".equals(status)){ //未通过
				viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.title_color));
			}else if("6".equals(status)){ //修改未通过
				viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.title_color));
			}else if("7".equals(status)){ //发稿
				viewHolder.tvStatus.setTextColor(Color.parseColor("#00b65b"));
			}else if("8".equals(status)){ //草稿
				viewHolder.tvStatus.setTextColor(Color.parseColor("#7c7c7c"));
			}
		}
		
		// Each icon is shown only for a count above zero. A count of zero hides it, so a recycled
		// row does not keep a stale icon.
		if(bean.getArticle_img_num()>0){
			viewHolder.imgPhoto.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgPhoto.setVisibility(View.GONE);
		}
		if(bean.getArticle_video_num()>0){
			viewHolder.imgVideo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgVideo.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private void startActivity(int postion,int type) {
		Intent intent = null;
		AticleBean bean = getItem(postion);
		switch (type) {
		case 0:
			intent = new Intent(context,AticlePreviewActivity.class);
			intent.putExtra("bean", bean);
			break;
		case 1:
			intent = new Intent(context,EditActivity.class);
			intent.putExtra("bean", bean);
			break;
		default:
			break;
		}
		context.startActivity(intent);

	}
	
	class ViewHolder {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvStatus;
		public ImageView img;
		public ImageView imgPhoto;
		public ImageView imgVideo;
		public View layout;
	}
	
	/**
	 * rows must not be null, because ArrayList.addAll throws NullPointerException on null. New
	 * rows are added after the existing ones.
	 */
	public void addDatas(List<AticleBean> rows) {
		list.addAll(rows);
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the list and redraws it, leaving a list with zero rows.
	 */
	public void clearDatas() {
		list.clear();
		this.notifyDataSetChanged();
	}
}
