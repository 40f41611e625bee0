/*
 * Hosts the home and "me" screens as TabActivity tabs and lets a bottom RadioGroup switch between
 * them, while a separate button opens the editor for a new draft.
 */
package com.renvifen.maomaoyan.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.ui.edit.EditActivity;
import com.renvifen.maomaoyan.ui.home.ActHome;
import com.renvifen.maomaoyan.ui.me.MeActivity;

/**
 * 登录后的主界面：首页和我的两个标签，中间按钮新建稿件
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("home").setIndicator("首页")
				.setContent(new Intent(this, ActHome.class)));
		tabHost.addTab(tabHost.newTabSpec("me").setIndicator("我的")
				.setContent(new Intent(this, MeActivity.class)));
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than radio_button2 falls back to home, so a newly added radio
		// button would show home until it is mapped here.
		tabHost.setCurrentTabByTag(checkedId == R.id.radio_button2 ? "me" : "home");
	}

	@Override
	public void onClick(View v) {
		// btn is the only view with this listener, so every click starts a fresh EditActivity.
		startActivity(new Intent(this, EditActivity.class));
	}
}
