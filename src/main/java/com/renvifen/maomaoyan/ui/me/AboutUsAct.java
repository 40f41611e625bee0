/*
 * Builds the about screen: it shows the version name taken from CustomApplication and turns taps
 * into either an update check or a WebViewAct page. Each page is opened by putting a "title" and a
 * "url" extra on the intent, which WebViewAct reads.
 */
package com.renvifen.maomaoyan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.update.UpdateApp;

public class AboutUsAct extends BaseActivity{
	
	private TextView tvVersionCode;
	private TextView tvVersionCheck;
	private TextView tvVersionExplain;
	private TextView tvFeedback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initTitle();
		
		titleTv.setText("关于我们");
		titleRightTv.setVisibility(View.GONE);
		initView();
		pageName = "关于我们";
	}
	private void initView() {
		tvVersionCode = (TextView) findViewById(R.id.tv_version_code);
		tvVersionCheck = (TextView) findViewById(R.id.tv_update);
		tvVersionExplain = (TextView) findViewById(R.id.tv_version_explian);
		tvFeedback = (TextView)findViewById(R.id.tv_feedback);
		
		tvVersionCode.setText("版本号  v"+CustomApplication.getVerName());
		// All four views send their taps to this activity's onClick, which picks the action by
		// view id; an id without its own case falls to default and does nothing.
		tvVersionCheck.setOnClickListener(this);
		tvVersionExplain.setOnClickListener(this);
		tvVersionCode.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_update:
			// A new UpdateApp bound to this activity is built for each tap, so no update state is
			// kept between checks.
			new UpdateApp(this).checkUpdate(true);
			break;
		case R.id.tv_version_explian:
			//版本说明
			intent = new Intent(this,WebViewAct.class);
			intent.putExtra("title", "版本说明");
			intent.putExtra("url", "http://open.example/statics/html/xizang/banbenshuoming.html");
			startActivity(intent);
			break;
		case R.id.tv_feedback:
			//用户反馈
			intent = new Intent(this,WebViewAct.class);
			intent.putExtra("title", "用户反馈");
			intent.putExtra("url", "http://www.portal.example/index.php?m=formguide&c=index&a=mobileshow&formid=64&siteid=1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
