/*
 * Base Activity that gives subclasses title-bar wiring, animated navigation, one reusable loading
 * dialog, toast helpers and lifecycle reporting. onResume records a start time, resumes JPush and
 * MATool and adds the activity to CustomApplication. onPause hands pageName and that start time to
 * MATool, pauses JPush and removes the activity again. onDestroy closes the dialog and drops it,
 * so it is not reused after the window is gone.
 */
package com.renvifen.maomaoyan.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrirex.protollib.model.OnClickInfo;
import com.jalrirex.protollib.util.MATool;
import com.evnoto.util.StringTool;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.ui.sp.SpServerTimeUtil;
import com.renvifen.maomaoyan.util.UserUtil;
import com.renvifen.maomaoyan.view.CustomToast;
import com.renvifen.maomaoyan.view.ProgressDialog;

/**
 * Activity基类
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	private ProgressDialog pDialog;
	private String startTime;
	/**
	 * Title-bar views; they stay null until initTitle runs.
	 */
	public TextView titleLeftImg, titleTv,titleRightTv0,titleRightTv;
	protected OnClickInfo onClickInfo=new OnClickInfo();
	/** 当前页面名称，统计时用 */
	public String pageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run after setContentView with a layout that has these ids. If title_left_img is
	 * missing, titleLeftImg is null and setting its listener throws.
	 */
	public void initTitle() {
		titleLeftImg=(TextView)findViewById(R.id.title_left_img);
		titleRightTv=(TextView)findViewById(R.id.tv_title_right);
		titleRightTv0=(TextView)findViewById(R.id.tv_title_right0);
		titleTv=(TextView)findViewById(R.id.title_tv);
		titleLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BaseActivity.this.finish();
			}
		});
	}

	public void onClick(View v) {

	}

	/*******
	 * 结束本Activity
	 * 
	 */
	public void onFinish() {
		finish();
	}

	/*******
	 * 跳转指定页面
	 * 
	 * @param c
	 *            要跳转到的Activity.class
	 * @param isFinish
	 *            布尔值, 表示是否返回
	 * */
	public void turnToActivity(Class<?> c, boolean isFinish) {
		Intent intent = new Intent(this, c);
		startActivity(intent);
		if (isFinish)
			finish();
		// The two overloads animate differently. This one plays activity_translate_in on entry
		// with no exit animation, while the Bundle overload plays only activity_translate_out on
		// exit.
		overridePendingTransition(R.anim.activity_translate_in, 0);
	}

	/*******
	 * 跳转指定页面
	 * 
	 * @param c
	 *            要跳转到的Activity.class
	 * @param b
	 *            跳转传递的值
	 * @param isFinish
	 *            布尔值, 表示是否返回
	 * */
	public void turnToActivity(Class<?> c, Bundle b, boolean isFinish) {
		Intent intent = new Intent(this, c);
		// The target activity reads the values from the "bundle" extra, for example with
		// getIntent().getBundleExtra("bundle").
		intent.putExtra("bundle", b);
		startActivity(intent);
		if (isFinish)
			finish();
		overridePendingTransition(0, R.anim.activity_translate_out);
	}

	/**
	 * 数据加载中的Loading框
	 * */
	public void showProgreessDialog() {
		// The dialog is created once per activity and reused; onDestroy closes and drops it so it
		// is not reused after the window is gone.
		if (pDialog == null) {
			pDialog = ProgressDialog.createDialog(this);
		}
			pDialog.setMessage("数据加载中..");
		pDialog.show();
	}
	/**
	 * 数据加载中的Loading框
	 * */
	public void showProgreessDialog(String hint) {
		if (pDialog == null) {
			pDialog = ProgressDialog.createDialog(this);
		}
		pDialog.setMessage(hint);
		pDialog.show();
		// The listener stays on the reused dialog, so later calls to the no-argument overload keep
		// it. Returning false leaves the key unconsumed, so the dialog's own back handling still
		// runs after the dismiss.
		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        	
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                   try {
                	   dismissProgressDialog();
					} catch (Exception e) {
						
						e.printStackTrace();
					}
                } 
                return false;

            }
        });
	}

	/**
	 * 关闭等待提示框
	 * */
	public void dismissProgressDialog() {
		if (pDialog != null)
			pDialog.dismiss();
	}

	public void showShortToast(String text) {
		CustomToast.makeText(this, text,
				Toast.LENGTH_SHORT);
	}
	public void showToast(String text){
		CustomToast.makeText(this, text, Toast.LENGTH_SHORT);
	}
	
	public void showLongToast(String text) {
		CustomToast.makeText(this, text,
				Toast.LENGTH_LONG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Start of the visible period, taken from SpServerTimeUtil and converted by
		// StringTool.toUnixTime. onPause passes it to MATool.
		startTime = StringTool.toUnixTime(SpServerTimeUtil.getSystemTime()
				+ "");
		JPushInterface.onResume(this);
		MATool.onResumeCdtv(this);
		// Paired with the remove in onPause, so the activity is registered with the application
		// from resume until the next pause.
		CustomApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		// Reports the time since onResume to MATool together with pageName and the user id. A
		// subclass should set pageName before it first pauses; otherwise null is passed.
		super.onPause();
		// 继承baseActivity即不用调用
		MATool.onPauseCdtv(this, pageName, startTime, UserUtil.getUserId()); // 统计时长
		JPushInterface.onPause(this);
		CustomApplication.getInstance().remove(this);
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		MATool.onStopCdtv(this);
	}

	public void show(String msg){
		CustomToast.makeText(this, msg, Toast.LENGTH_SHORT);
	}

	public void show(int resId){
		CustomToast.makeText(this,getResources().getString(resId), Toast.LENGTH_SHORT);
	}

	/**
	 * Finishes this activity on a broadcast with action "finish". This class doesn't register it,
	 * so a subclass has to register it with a matching filter, and unregister it, for it to take
	 * effect.
	 */
	public BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if ("finish".equals(arg1.getAction()))
				finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the reference is dropped, so a later showProgreessDialog
		// builds a new dialog instead of reusing one tied to the destroyed window.
		dismissProgressDialog();
		pDialog = null;
	}

	@Override
	public void finish() {
		super.finish();
	}

	protected void hideKeyBoard() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		View focus = getCurrentFocus();
		// The window token comes from the focused view, so when nothing has focus the keyboard is
		// left as it is.
		if (focus != null)
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 2);
	}

}
