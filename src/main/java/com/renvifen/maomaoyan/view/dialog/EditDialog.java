/*
 * Fills in the title and pre-fills the input once, in the constructor. No button listeners are
 * attached there, so the caller decides when to read getMessage and when to dismiss.
 */
package com.renvifen.maomaoyan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;

/**
 * A dialog asking for a line of text (e.g. the reason for a rejection): title, an EditText
 * pre-filled with message, and OK/cancel buttons whose listeners the caller sets.
 */
public class EditDialog extends Dialog {

	private EditText message;
	private Button ok_button;
	private Button cancle_button;

	/**
	 * @param obj unused; every caller passes null
	 */
	public EditDialog(Context context, int themeResId, Object obj, String title, String message) {
		super(context, themeResId);
		// setContentView has to come before the lookups, which search this layout.
		setContentView(R.layout.dialog_edit_layout);
		((TextView) findViewById(R.id.title)).setText(title);
		// The message parameter shadows this field, so this.message refers to the view and message
		// to the initial text.
		this.message = (EditText) findViewById(R.id.message);
		// A null message leaves the field empty.
		this.message.setText(message);
		ok_button = (Button) findViewById(R.id.ok_button);
		cancle_button = (Button) findViewById(R.id.button_cancle);
	}

	/** The input field; the caller reads the entered text from it. */
	public EditText getMessage() {
		return message;
	}

	public Button getOk_button() {
		return ok_button;
	}

	public Button getCancle_button() {
		return cancle_button;
	}
}
