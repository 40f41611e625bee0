/*
 * Shows a title and message from the dialog_exchange_sure_submit layout with two TextView buttons.
 * Callers change their text or visibility through the getters. The constructor attaches no
 * listeners.
 */
package com.renvifen.maomaoyan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;

/**
 * A notice/confirm dialog with text buttons: the caller may retitle OK or hide cancel.
 */
public class SureSubmitDialog extends Dialog {

	private TextView ok_button;
	private TextView cancle_button;

	/**
	 * @param obj unused; every caller passes null
	 */
	public SureSubmitDialog(Context context, int themeResId, Object obj, String title, String message) {
		super(context, themeResId);
		// The content is set first so the lookups below find their views.
		setContentView(R.layout.dialog_exchange_sure_submit);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.message)).setText(message);
		ok_button = (TextView) findViewById(R.id.ok_button);
		cancle_button = (TextView) findViewById(R.id.button_cancle);
	}

	public TextView getOk_button() {
		return ok_button;
	}

	public TextView getCancle_button() {
		return cancle_button;
	}
}
