/*
 * Fills in the title and message once, in the constructor. The constructor attaches no button
 * listeners, so nothing happens on a press, and the dialog does not close, until the caller adds
 * behaviour through the getters.
 */
package com.renvifen.maomaoyan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;

/**
 * A confirm dialog: title, message, and OK/cancel buttons whose listeners the caller sets.
 */
public class CommonDialog extends Dialog {

	private Button ok_button;
	private Button cancle_button;

	/**
	 * @param obj unused; every caller passes null
	 */
	public CommonDialog(Context context, int themeResId, Object obj, String title, String message) {
		super(context, themeResId);
		// The layout is set before the findViewById calls, which search only this layout.
		setContentView(R.layout.dialog_layout_common);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.message)).setText(message);
		ok_button = (Button) findViewById(R.id.ok_button);
		cancle_button = (Button) findViewById(R.id.button_cancle);
	}

	public Button getOk_button() {
		return ok_button;
	}

	public Button getCancle_button() {
		return cancle_button;
	}
}
