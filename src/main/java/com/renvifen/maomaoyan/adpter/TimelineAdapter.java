/*
 * Backs a ListView of trace steps held in an internal list that callers clear and append to, in
 * the order they are passed. Each bind fills time, operator name and the status text that
 * StatusUtil derives from article_status, and adds the note row only when a note exists.
 */
package com.renvifen.maomaoyan.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.model.ArticleTraceBean;
import com.renvifen.maomaoyan.util.StatusUtil;
import com.renvifen.maomaoyan.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The review trace of an article, one row per step: when, who, the status it led to and the
 * operator's note (e.g. the reason for a rejection).
 */
public class TimelineAdapter extends BaseAdapter {

	private Context context;
	private List<ArticleTraceBean> list = new ArrayList<ArticleTraceBean>();

	public TimelineAdapter(Context context) {
		this.context = context;
	}

	public void clearDatas() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * Duplicates are kept and a null list throws NullPointerException, so callers clear first when
	 * reloading a trace.
	 */
	public void addDatas(List<ArticleTraceBean> datas) {
		list.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ArticleTraceBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it carries no trace identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated with all four views cached in a ViewHolder. Recycled rows reuse
		// them, which is why every field is set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.timeline_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ArticleTraceBean bean = list.get(position);
		viewHolder.tvTime.setText(TimeUtils.longToTime1(bean.getTrace_addtime()));
		viewHolder.tvName.setText(bean.getOperating_real_name());
		// StatusUtil maps the numeric status to its display text, so new status values need a
		// mapping there.
		viewHolder.tvStatus.setText(StatusUtil.getArticleStatusStr(bean.getArticle_status()));
		// The note is shown only when there is one.
		String note = bean.getOperating_message();
		viewHolder.tvContent.setText(note);
		// Visibility is set both ways because a recycled row may still be GONE from an earlier
		// step without a note.
		viewHolder.tvContent.setVisibility(note == null || note.length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView tvTime;
		TextView tvName;
		TextView tvStatus;
		TextView tvContent;
	}
}
