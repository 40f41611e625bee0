/*
 * Shows a grid of PictureBean video entries from a list the caller owns. The list is kept by
 * reference, not copied, so later changes to it appear only after the caller calls
 * notifyDataSetChanged.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.model.PictureBean;

import java.util.List;

/**
 * Grid of local videos: thumbnail and file name. Positions match the list passed in.
 */
public class VideoGroupAdapter extends BaseAdapter {

	private Context context;
	private List<PictureBean> list;

	public VideoGroupAdapter(Context context, List<PictureBean> list) {
		this.context = context;
		// A null list makes the first getCount throw NullPointerException.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PictureBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so it matches the index in the caller's list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Cells are inflated only when no recycled view is offered. Recycled cells reuse the
		// ImageView and TextView stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_video_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PictureBean bean = list.get(position);
		// The thumbnail may be null for an unreadable video; the cell then stays empty.
		viewHolder.image.setImageBitmap(bean.getBitmap());
		// Both fields are set on every bind, so a reused cell never shows the previous video's
		// name.
		viewHolder.name.setText(bean.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
