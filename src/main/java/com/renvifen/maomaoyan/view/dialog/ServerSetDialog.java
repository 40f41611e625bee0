package com.renvifen.maomaoyan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.renvifen.maomaoyan.R;

/**
 * Asks for the server address: an EditText and an OK button whose listener the caller sets
 * (it checks the address, and dismisses the dialog once the server answers).
 */
public class ServerSetDialog extends Dialog {

	private EditText et_server;
	private Button ok_button;

	public ServerSetDialog(Context context) {
		super(context, R.style.ServerDialog);
		setContentView(R.layout.dialog_server_set);
		et_server = (EditText) findViewById(R.id.et_server);
		ok_button = (Button) findViewById(R.id.ok_button);
	}

	public EditText getEt_server() {
		return et_server;
	}

	public Button getOk_button() {
		return ok_button;
	}
}
