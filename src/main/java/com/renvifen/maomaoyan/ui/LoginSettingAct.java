/*
 * Lets the user type a server address, asks UserController to check it, and on a good reply saves
 * the returned ServerBean and closes. The field starts out with ServerConfig.getBaseIp(). mHandler
 * gets the result with the status in arg1 and the bean in obj.
 */
package com.renvifen.maomaoyan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.http.UserController;
import com.renvifen.maomaoyan.model.ServerBean;
import com.renvifen.maomaoyan.util.ObjTool;

/**
 * 服务器设置：检查输入地址的服务器状态，成功后保存为接口地址
 */
public class LoginSettingAct extends BaseActivity {

	private EditText etServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_setting);
		initTitle();
		titleTv.setText("服务器设置");
		titleRightTv0.setVisibility(View.GONE);
		titleRightTv.setText("保存");
		titleRightTv.setOnClickListener(this);
		etServer = (EditText) findViewById(R.id.et_server);
		etServer.setText(ServerConfig.getBaseIp());
		pageName = "服务器设置";
	}

	@Override
	public void onClick(View v) {
		String server = etServer.getText().toString().trim();
		// Blank input stops here, so no check runs without an address.
		if (!ObjTool.isNotNull(server)) {
			showToast("请输入服务器地址");
			return;
		}
		showProgreessDialog("检查服务器..");
		UserController.getInstance().checkServerStatu(server, mHandler);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			ServerBean bean = (ServerBean) msg.obj;
			// All three must hold: an HTTP_OK status, a parsed bean and a non-empty host.
			// Otherwise nothing is saved and the old server stays.
			if (msg.arg1 == ServerConfig.HTTP_OK && bean != null && ObjTool.isNotNull(bean.getHost())) {
				ServerConfig.saveServerBean(bean);
				showToast("服务器设置成功");
				finish();
			} else {
				showToast("服务器设置失败");
			}
		}
	};
}
