/*
 * Base Fragment with the same kinds of helpers as the activity base: a loading dialog, StatService
 * page reporting in onResume and onPause, animated navigation to other activities, toasts and
 * title-view lookup. The helpers that touch the host go through getActivity(), so they need the
 * fragment to be attached.
 */
package com.renvifen.maomaoyan.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.stat.StatService;
import com.renvifen.maomaoyan.R;
import com.renvifen.maomaoyan.view.CustomToast;

/** Fragment基类，虚拟Activity */
public class BaseFragment extends Fragment implements View.OnTouchListener {

	private ProgressDialog pDialog;
	public TextView titleLeftImg, titleTv,titleRightTv0,titleRightTv;

	/**
	 * 数据加载中的Loading框
	 * */
	public void showProgreessDialog(Context context) {
		// The dialog is tied to the context of the first call. Later calls reuse it, whatever
		// context they pass.
		if (pDialog == null) {
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("数据加载中..");
		}
		pDialog.setMessage("数据加载中..");
		pDialog.show();

	}

	/**
	 * 关闭等待提示框
	 * */
	public void dismissProgressDialog() {
		if (pDialog != null)
			pDialog.dismiss();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}

	/****************
	 * 带动画切换战士下一个页面
	 * 
	 * @param cls
	 *            要切换到的Activity
	 * @param isFinish
	 *            是否销毁当前Activity
	 * ****************/
	public void turnToActivity(Class<?> cls, boolean isFinish) {
		// Needs an attached fragment: getActivity() is null before attach and after detach, and
		// then these calls throw.
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
		if (isFinish)
			getActivity().finish();
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_right);
	}

	/****************
	 * 带参数和动画切换战士下一个页面
	 * 
	 * @param cls
	 *            要切换到的Activity.class
	 * @param bundle
	 *            由Bundle要传递的参数
	 * @param isFinish
	 *            是否销毁当前Activity
	 * ****************/
	public void turnToActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(getActivity(), cls);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
		if (isFinish)
			getActivity().finish();
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_right);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets the slide transition on the host activity when the fragment is destroyed. Like the
		// navigation helpers, it needs getActivity() to be non-null at this point.
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_right);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events to other handlers.
		return false;
	}

	public void show(String msg){
		CustomToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
	}

	public void show(int resId){
		CustomToast.makeText(getActivity(), getActivity().getResources().getString(resId), Toast.LENGTH_SHORT);
	}
	
	/**
	 * Looks up the title views inside the given inflated view. Unlike BaseActivity.initTitle, it
	 * sets no click listener on the left view.
	 */
	public void initTitle(View view) {
		titleLeftImg=(TextView)view.findViewById(R.id.title_left_img);
		titleRightTv=(TextView)view.findViewById(R.id.tv_title_right);
		titleRightTv0=(TextView)view.findViewById(R.id.tv_title_right0);
		titleTv=(TextView)view.findViewById(R.id.title_tv);
	}
}
