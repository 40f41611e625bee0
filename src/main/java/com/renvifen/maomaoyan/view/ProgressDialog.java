/*
 * A themed Dialog showing the customprogressdialog layout, whose message line can be changed after
 * creation; createDialog applies the CustomProgressDialog style.
 */
package com.renvifen.maomaoyan.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;

/**
 * The loading dialog: a spinner with a message line.
 */
public class ProgressDialog extends Dialog {

	private TextView tvMsg;

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.customprogressdialog);
		// The message view is looked up once, after setContentView, so setMessage works at any
		// time after construction.
		tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
	}

	public static ProgressDialog createDialog(Context context) {
		return new ProgressDialog(context, R.style.CustomProgressDialog);
	}

	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}
}
