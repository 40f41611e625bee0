/*
 * Runs the login screen: it checks the typed account and password, sends them with an optional
 * verification code through UserController, and handles the reply on mHandler. A saved user
 * triggers the same login automatically when the view is built. Replies are split by what into
 * login results, which doEnvent handles by arg1, server-check results and network errors; a
 * successful login opens MainActivity and finishes this screen.
 */
package com.renvifen.maomaoyan.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.evnoto.util.BitmapUtil;
import com.evnoto.util.StringTool;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.http.UserController;
import com.renvifen.maomaoyan.model.ServerBean;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.model.template.SingleResult;
import com.renvifen.maomaoyan.ui.LoginSettingAct;
import com.renvifen.maomaoyan.ui.MainActivity;
import com.renvifen.maomaoyan.util.ObjTool;
import com.renvifen.maomaoyan.view.dialog.ServerSetDialog;
import com.renvifen.maomaoyan.view.popwindow.PopupWindowTwoButton;

public class LoginAct extends BaseActivity {

	private TextView mTvLogin;
	private EditText mEtName;
	private EditText mEtPwd;
	private TextView forgetTv;
	private String account;
	private String pwd;
	/**
	 * Read from the "type" extra in onCreate before initTitleView uses it; 0, the default, hides
	 * the back image and 1 shows it.
	 */
	private int type;
	private String login_auth = "";
	final int SHOW_PLG_AUTO_LOGIN = 1;
	private LinearLayout linearLayout_yzm = null;
	private EditText login_yzm_et = null;
	private ImageView verification = null;
	private TextView change_other = null;
	private TextView gotoRegTv;
	private EditText accountEt;
	private EditText pwdEt;
	private TextView submitTv;
	private PopupWindowTwoButton popupWindowTwoButton = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		setContentView(R.layout.login);
		initTitleView();
		initView();
		// A default host is saved only when no server setting exists yet, so a host chosen earlier
		// is kept.
		if (ServerConfig.getServerBean() == null) {
			ServerBean bean = new ServerBean();
			bean.setHost("https://media.portal.example");
			ServerConfig.saveServerBean(bean);
		}
		pageName = "登录界面";
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initView() {
		mTvLogin = (TextView) findViewById(R.id.login_submit_tv);
		mEtName = (EditText) findViewById(R.id.login_account_et);
		mEtPwd = (EditText) findViewById(R.id.login_pwd_et);
		forgetTv = (TextView)findViewById(R.id.forget_pwd_tv);
		gotoRegTv = (TextView) findViewById(R.id.registration);
		login_yzm_et = (EditText) findViewById(R.id.login_yzm_et);
		change_other = (TextView) findViewById(R.id.change_other);
		server_select = (TextView) findViewById(R.id.server_select);
		// server_select is declared further down but assigned here, before any click can reach
		// onClick.
		server_select.setOnClickListener(this);
		linearLayout_yzm = (LinearLayout) findViewById(R.id.linearLayout_yzm);
		verification = (ImageView) findViewById(R.id.verification);

		mTvLogin.setOnClickListener(this);
		forgetTv.setOnClickListener(this);

		// log in automatically with the saved account
		UserInfo user = ServerConfig.getUserBean();
		if (user != null && ObjTool.isNotNull(user.getUsername())) {
			mEtName.setText(user.getUsername());
			mEtPwd.setText(ServerConfig.getPwd());
			showProgreessDialog("登陆中..");
			// Auto-login sends an empty verification code; its reply goes to mHandler just like a
			// manual login.
			UserController.getInstance().login(mHandler,
					user.getUsername(), ServerConfig.getPwd(), "");
		}
	}

	private void initTitleView() {
		
		initTitle();
		titleTv.setText("登录");
		titleRightTv.setVisibility(View.GONE);
		titleRightTv0.setVisibility(View.GONE);
		if (type == 0) {
			titleLeftImg.setVisibility(View.GONE);
		} else if (type == 1) {
			titleLeftImg.setVisibility(View.VISIBLE);
		}

	}
	private TextView server_select = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit_tv:
			String username = mEtName.getText().toString();
			String pwd = mEtPwd.getText().toString();
			// An empty username or password stops here with a toast, before the progress dialog
			// shows or a request is sent.
			if(!ObjTool.isNotNull(username)){
				showToast("请先输入用户名");
				return;
			}else if(!ObjTool.isNotNull(pwd)){
				showToast("请先输入密码");
				return;
			}
			showProgreessDialog("登录中..");
			// The fields are read again here; the code field may be empty when no verification was
			// asked for.
			UserController.getInstance().login(mHandler,
					mEtName.getText().toString(), mEtPwd.getText().toString(),
					login_yzm_et.getText().toString());
			break;
		case R.id.forget_pwd_tv:
			Intent intent = new Intent(this,WebViewAct.class);
			intent.putExtra("url", "http://open.example/statics/html/xizang/dengluyudaowenti.html");
			intent.putExtra("title", "登录问题");
			startActivity(intent);
			break;
		case R.id.server_select:
			turnToActivity(LoginSettingAct.class, false);
			break;
		}

	}

	@SuppressWarnings("unchecked")
	protected void doEnvent(Message msg) {

		switch (msg.arg1) {
		// This code shows the verification row and decodes the Base64 image in the returned
		// UserInfo into a bitmap; the user then types the code and taps login again, which sends
		// it as the third argument.
		case 1002:
			// verification code required: show the code image
			linearLayout_yzm.setVisibility(View.VISIBLE);
			SingleResult<UserInfo> userResult = (SingleResult<UserInfo>) msg.obj;
			UserInfo info = userResult.getData();
			if(info != null){
				verification.setImageBitmap(BitmapUtil
					.getBitmapFromByte( StringTool.getFromBASE64(info.getImageCode()+"")));
			}
			break;
		case ServerConfig.HTTP_ERROR_PASER:
		case ServerConfig.HTTP_ERROR_NET:
			showToast("网络异常");
			break;
		case ServerConfig.HTTP_OK:
			SingleResult<UserInfo> user = (SingleResult<UserInfo>) msg.obj;
			
			LogUtils.e("user==="+user);
			if (user != null) {
				// Both arg1 and the result's own code must equal HTTP_OK before MainActivity
				// opens; finish removes the login screen so back does not return to it.
				if (user.getResult() == ServerConfig.HTTP_OK) {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				}

			}
			break;
		default:
			// Any other code is read as a SingleResult of String and its message shown as a toast.
			SingleResult<String> strs = (SingleResult<String>) msg.obj;
			showToast(strs.getMessage());
			break;
		}

	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every reply, so a failed login never leaves it showing.
			dismissProgressDialog();
			switch (msg.what) {
			case ServerConfig.USER_LOGIN:
				doEnvent(msg);
				break;
			case ServerConfig.SERVER_CHECK_STATUS:
				ServerBean bean = (ServerBean) msg.obj;
				// A server bean is saved only when its host is not empty; the settings dialog is
				// closed only on success and only if dailog holds one.
				if(bean != null && ObjTool.isNotNull(bean.getHost())){
					ServerConfig.saveServerBean(bean);
					showToast("服务器设置成功");
					if(dailog != null)
						dailog.dismiss();
				}else{
					showToast("服务器设置失败");
				}
				break;
			case ServerConfig.HTTP_ERROR_PASER://网络异常
			case ServerConfig.HTTP_ERROR_NET://网络异常
				show(R.string.tip_network_exception);
				break;

			default:
				dismissProgressDialog();
				break;
			}
		}

	};

	private ServerSetDialog dailog;

}
