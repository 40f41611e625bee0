/*
 * Shows the signed-in user's profile screen. It fills in the avatar, name, position and channel
 * from the stored user bean, shows a live count of saved drafts, and offers a toggle for push
 * messages. initView binds the views and registers this activity as the click listener, and
 * onClick routes each row by view id to another screen, an info dialog or the logout prompt.
 * Logout runs in two steps: the confirm dialog shows a progress dialog and asks UserController to
 * log out with the field handler, and the reply comes back through that handler into
 * doLogoutEnvent. onResume rereads the draft count and the stored push setting each time the
 * screen returns.
 */
package com.renvifen.maomaoyan.ui.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.base.BaseActivity;
import com.renvifen.maomaoyan.base.CustomApplication;
import com.renvifen.maomaoyan.base.ImgTool;
import com.renvifen.maomaoyan.base.ServerConfig;
import com.renvifen.maomaoyan.db.AticleDao;
import com.renvifen.maomaoyan.http.UserController;
import com.renvifen.maomaoyan.model.CommonConfig;
import com.renvifen.maomaoyan.model.UserInfo;
import com.renvifen.maomaoyan.model.template.Result;
import com.renvifen.maomaoyan.ui.edit.DraftActivity;
import com.renvifen.maomaoyan.util.ACache;
import com.renvifen.maomaoyan.view.dialog.SureSubmitDialog;

public class MeActivity extends BaseActivity {
	
	//头像
	private ImageView head_photo_bg = null;
	//用户姓名
	private TextView user_name  = null;
	//职务
	private TextView position_name = null;
	//频道
	private TextView channel_name  = null;
	//草稿
	private TextView count = null;
	//修改密码
	private RelativeLayout changePassword = null;
	//草稿箱
	private RelativeLayout drafts;
	// 草稿箱中稿件数量
	private TextView mTvCount;
	
	private TextView mTvLogout;
	
	private RelativeLayout help;
	private RelativeLayout about;
	
	private RelativeLayout gongGao;
	
	private ToggleButton cBoxMsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_me);
		initView();
		pageName="个人中心";
	}

	private void initView(){
		initTitle();
		titleTv.setText("我的");
		titleRightTv.setVisibility(View.GONE);
		titleRightTv0.setVisibility(View.GONE);
		titleLeftImg.setVisibility(View.GONE);
		head_photo_bg = (ImageView) findViewById(R.id.head_photo_bg);
		user_name = (TextView) findViewById(R.id.user_name);
		position_name = (TextView) findViewById(R.id.position_name);
		channel_name = (TextView) findViewById(R.id.channel_name);
		count = (TextView) findViewById(R.id.count);
		changePassword = (RelativeLayout) findViewById(R.id.changePassword);
		changePassword.setOnClickListener(this);
		drafts = (RelativeLayout) findViewById(R.id.drafts);
		drafts.setOnClickListener(this);
		mTvCount = (TextView) findViewById(R.id.count);
		
		mTvLogout = (TextView)findViewById(R.id.tv_logout);
		mTvLogout.setOnClickListener(this);
		help = (RelativeLayout) findViewById(R.id.help);
		help.setOnClickListener(this);
		about = (RelativeLayout) findViewById(R.id.about);
		about.setOnClickListener(this);
		gongGao = (RelativeLayout) findViewById(R.id.gonggao);
		gongGao.setOnClickListener(this);
		
		cBoxMsg = (ToggleButton)findViewById(R.id.cbox_recive_msg);
		cBoxMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// The choice is stored in CustomApplication first, so onResume can restore it, and
				// then push delivery is resumed or stopped through JPush to match.
				CustomApplication.setMsgEnable(isChecked);
				if(isChecked){
					JPushInterface.resumePush(getApplicationContext());
				}else{
					JPushInterface.stopPush(getApplicationContext());
				}
				
				
			}
		});
		
		
		// Profile fields come from ServerConfig's stored user bean, and the avatar is drawn
		// through the shared image loader with the circular-head display options.
		UserInfo userInfo= ServerConfig.getUserBean();
		CustomApplication.getInstance().getImageLoader().
			displayImage(userInfo.getAvatar(),
						head_photo_bg,  ImgTool.optionsCircleHead, CustomApplication.afdListener);
		user_name.setText(userInfo.getReal_name());
		position_name.setText(userInfo.getPosition_name());
		channel_name.setText(userInfo.getChannel_name());
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch below acts only on this screen's own row
		// ids, and any other id falls to the empty default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.drafts:
			// 进入草稿箱界面
			turnToActivity(DraftActivity.class, false);
			break;
		case R.id.gonggao:
			turnToActivity(GongGaoAct.class, false);
			break;
		case R.id.changePassword: // 修改密码
			String msg = "密码请在相关手机客户端上修改";
			// The notice text starts as a built-in default and is replaced by the repasswd message
			// from the CommonConfig cached in ACache, when that cache entry exists.
			CommonConfig config = (CommonConfig) ACache.get(this).getAsObject(ServerConfig.COMMON_CONFIG_STR);
			if(config != null){
				msg = config.getMsg_repasswd();
			}
			final SureSubmitDialog dialog = new SureSubmitDialog(this, R.style.MyDialog, null, "温馨提示", msg);
			dialog.show();
			// The cancel button is hidden, so the relabelled OK button is the only way out, and it
			// just closes the dialog.
			dialog.getCancle_button().setVisibility(View.GONE);
			dialog.getOk_button().setText("我知道了");
			dialog.getOk_button().setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	dialog.dismiss();
	            }
	        });
			break;
		case R.id.help: //使用帮助
			// WebViewAct receives the page title and address as the "title" and "url" extras.
			Intent intent = new Intent(this, WebViewAct.class);
			intent.putExtra("title", "使用帮助");
			intent.putExtra("url", "http://help.example/statics/html/xizang/shiyongbangzhu.html");
			startActivity(intent);
			break;
		case R.id.about: //关于猫猫眼
			turnToActivity(AboutUsAct.class, false);
			break;
		case R.id.tv_logout:
			showLogOutDialog();
			break;
		default:
			break;
		}
	}
	
	//退出登录的提示
	private void showLogOutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出登录吗？");
        builder.setTitle("温馨提示");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("确定",

        new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	UserInfo user = ServerConfig.getUserBean();
            	// The progress dialog is shown before the request goes out; handler dismisses it
            	// when the reply message arrives, whatever its outcome.
            	showProgreessDialog();
            	// Nothing is returned here; the outcome arrives later as a USER_LOGOUT message on
            	// handler.
            	UserController.getInstance().loginOut(handler,user.getUser_id());
            	dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消",

        new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count is reread from the database on every resume, so the number reflects the stored
		// drafts each time the screen comes back.
		AticleDao aticleDao = new AticleDao(this);
		long cunt = aticleDao.getCount();
		mTvCount.setText(cunt+"");
		// setChecked fires the toggle listener only when the state actually changes, so restoring
		// a stored value that differs from the current one also resumes or stops JPush.
		cBoxMsg.setChecked(CustomApplication.getMsgEnable());
	}
	
	// 处理退出登录的事件
	protected void doLogoutEnvent(Message msg) {
		// msg.arg1 carries the request outcome: network and parse errors share one tip, HTTP_OK
		// completes logout, and any other code is treated as a server reply whose Result message
		// is shown.
		switch (msg.arg1) {
		case ServerConfig.HTTP_ERROR_NET:
		case ServerConfig.HTTP_ERROR_PASER:
			show(R.string.tip_network_exception); // 请求网络异常
			break;
		case ServerConfig.HTTP_OK:
			// The saved user and password are cleared before close() runs and the login screen
			// opens.
			ServerConfig.saveUserBean(null);
			ServerConfig.setPwd("");
			CustomApplication.getInstance().close();
			turnToActivity(LoginAct.class, true);
			break;
		default:
			// In this branch msg.obj must hold a Result; its message text is shown to the user as
			// returned.
			Result result = (Result) msg.obj;
			String errorStr = result.getMessage();
			show(errorStr);
			break;
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissal happens for every message before dispatch, so the progress dialog also
			// closes for message types the switch does not handle.
			dismissProgressDialog();
			switch (msg.what) {
			case ServerConfig.USER_LOGOUT: // 退出登录
				doLogoutEnvent(msg);
				break;
			}
		};
	};
}
