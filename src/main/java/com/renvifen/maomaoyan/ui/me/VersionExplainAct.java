/*
 * Displays the version screen: the common title bar is set up with its right item hidden, then
 * initView binds the two text views and writes the version name from CustomApplication, prefixed
 * with "v", into the version label.
 */
package com.renvifen.maomaoyan.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;

/**
 * 版本说明
 */
public class VersionExplainAct extends BaseActivity {

	private TextView tvVersionCode;
	private TextView tvContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_explain);
		initTitle();
		titleTv.setText("版本说明");
		titleRightTv.setVisibility(View.GONE);
		initView();
		pageName="版本说明";
	}
	
	private void initView(){
		tvVersionCode = (TextView) findViewById(R.id.tv_version_code);
		tvContent = (TextView) findViewById(R.id.tv_content);

		tvVersionCode.setText("版本号  v" + CustomApplication.getVerName());		
	}
}
