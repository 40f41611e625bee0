/*
 * Backs a ListView of notices held in an internal list that callers clear and append to, each
 * change redrawing through notifyDataSetChanged.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.model.GonggaoBean;
import com.renvifen.maomaoyan.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists notices: title and publish time.
 */
public class GonggaoListAdapter extends BaseAdapter {

	private Context context;
	private List<GonggaoBean> list = new ArrayList<GonggaoBean>();

	public GonggaoListAdapter(Context context) {
		this.context = context;
	}

	public void clearDatas() {
		list.clear();
		notifyDataSetChanged();
	}

	public void addDatas(List<GonggaoBean> datas) {
		// Appends in the order given, so the rows follow the server's order across pages. A null
		// list throws NullPointerException.
		list.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GonggaoBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so the id is not a stable notice id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder in the tag, so only new rows are inflated and
		// searched.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gonggao_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GonggaoBean bean = list.get(position);
		viewHolder.tvTitle.setText(bean.getNotice_title());
		// The raw notice_addtime is turned into display text by TimeUtils.longToTime1 on every
		// bind.
		viewHolder.tvTime.setText(TimeUtils.longToTime1(bean.getNotice_addtime()));
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
	}
}
