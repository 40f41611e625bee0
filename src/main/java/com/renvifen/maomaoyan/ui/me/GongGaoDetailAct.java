/*
 * Shows one notice's title, formatted time and content, taken from the serializable "bean" extra
 * that GongGaoAct puts on the intent.
 */
package com.renvifen.maomaoyan.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.model.GonggaoBean;
import com.renvifen.maomaoyan.util.TimeUtils;

public class GongGaoDetailAct extends BaseActivity{
	
	private GonggaoBean bean;
	private TextView mTvTitle;
	private TextView mTvTime;
	private TextView mTvDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonggao_detail_layout);
		// The bean must be present before initView runs, since initView reads its fields with no
		// null check.
		bean = (GonggaoBean) getIntent().getSerializableExtra("bean");
		LogUtils.e("bean======="+bean);
		initTitle();
		titleTv.setText("详情");
		titleRightTv.setText("");
		initView();
	}
	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvDetail = (TextView) findViewById(R.id.tv_detail);
		
		mTvTitle.setText(bean.getNotice_title());
		// Concatenating with an empty string turns the formatted time into text for setText.
		mTvTime.setText(TimeUtils.longToTime1(bean.getNotice_addtime())+"");
		mTvDetail.setText(bean.getNotice_content());
	}
	
	
}
