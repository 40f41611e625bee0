/*
 * A Dialog with the ServerDialog style and no content of its own; its constructor sets only the
 * theme.
 */
package com.renvifen.maomaoyan.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.renvifen.maomaoyan.R;

/**
 * The server address dialog that LoginAct dismisses once a server check succeeds; the address
 * itself is entered in LoginSettingAct.
 */
public class ServerSetDialog extends Dialog {

	public ServerSetDialog(Context context) {
		super(context, R.style.ServerDialog);
	}
}
