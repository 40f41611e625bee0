/*
 * Opens a web page inside the app. The intent's "title" becomes the page name and title text, both
 * right-hand title actions are hidden, and "url" is loaded in the layout's WebView.
 */
package com.renvifen.maomaoyan.ui.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;

/**
 * 网页：标题取"title"，加载"url"
 */
public class WebViewAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		initTitle();
		pageName = getIntent().getStringExtra("title");
		titleTv.setText(pageName);
		titleRightTv.setVisibility(View.GONE);
		titleRightTv0.setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
