/*
 * Backs a ListView of UserInfo search results that callers clear and extend; every change calls
 * notifyDataSetChanged so the view redraws.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reporters found by a search: real name and channel.
 */
public class AuthorListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the adapter, since addDatas copies the entries in, so later changes to the caller's
	 * list never show here.
	 */
	private List<UserInfo> userList = new ArrayList<UserInfo>();

	public AuthorListAdapter(Context context) {
		this.context = context;
	}

	public void clearDatas() {
		userList.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null list throws NullPointerException. Duplicates are kept, so adding the same page twice
	 * shows its rows twice.
	 */
	public void addDatas(List<UserInfo> list) {
		userList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever rows are cleared or shifted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. The ViewHolder stored in the
		// tag saves the findViewById lookups on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.author_select_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_channel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo info = userList.get(position);
		viewHolder.tvName.setText(info.getReal_name());
		viewHolder.tvChannel.setText(info.getChannel_name());
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvChannel;
	}
}
