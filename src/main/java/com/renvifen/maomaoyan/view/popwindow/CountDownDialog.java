/*
 * Shows a small centred popup with a countdown label, and closes it and finishes the host activity
 * either when the countdown ends or when cancle is called. The constructor inflates the layout and
 * builds the timer. show creates the PopupWindow on first use and starts the timer. Each tick
 * updates the label, and the finish calls cancle.
 */
package com.renvifen.maomaoyan.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;

public class CountDownDialog {

	private Activity _activity;
	private View _anchor;
	private LayoutInflater _inflater;

	
	private View _layout;
	private PopupWindow _popupWindow;
	private CountTimer countTimer;
	private TextView tv_tips;

	public CountDownDialog(Activity activity, View anchor,long millisInFuture,long countDownInterval) {
		_activity = activity;
		_anchor = anchor;
		_inflater = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_layout = (LinearLayout) _inflater.inflate(
				R.layout.dialog_count, null, true);
		
		tv_tips = (TextView) _layout.findViewById(R.id.tv_countdialog_tips);

		countTimer = new CountTimer(millisInFuture,countDownInterval);
	}

	/**
	 * 显示
	 */
	public void show(){
		if(_popupWindow == null){
			// Built once at 250 by 200 pixels and focusable; later calls reuse it, but the timer
			// restarts on every show.
			_popupWindow = new PopupWindow(_layout, 250,200, true);
		}
		_popupWindow.showAtLocation(_anchor, Gravity.CENTER, 0, 0);
		_popupWindow.update();
		countTimer.start();
	}

	/**
	 * 取消
	 */
	public void cancle(){
		// Does nothing unless the popup is showing, so a second call after dismissal does not
		// finish the activity again.
		if(_popupWindow != null && _popupWindow.isShowing()){
			countTimer.cancel();
			_popupWindow.dismiss();
			
			if (_activity != null) {
				_activity.finish();
			}
		}
	}

	class CountTimer extends CountDownTimer{

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			cancle();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4999 ms left is shown as 4.
			tv_tips.setText("开始" + millisUntilFinished / 1000 + "s");
		}
	}
}
