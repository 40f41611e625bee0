/*
 * Full-screen dimmed popup with a title, a message, two buttons and a close icon, set up like the
 * one-button variant. Each touch-down stores its raw position in x and y. Each click dismisses the
 * popup and then calls one PopupWindowListener method with that position. The close icon calls
 * forkListener, botton_cancle calls rightButListener, and botton_ok calls leftButListener with a
 * null object.
 */
package com.renvifen.maomaoyan.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvifen.maomaoyan.R;

public class PopupWindowTwoButton extends PopupWindow {

	private View mPaneView;
	private Activity context;
	private ImageView fork = null;
	private TextView title = null;
	private TextView content = null;
	private Button botton_ok = null;
	private Button botton_cancle = null;
	private float x, y;
	private PopupWindowListener listener = null;

	/**
	 * rightButStr becomes the text of botton_ok and leftButStr the text of botton_cancle.
	 */
	public PopupWindowTwoButton(Activity context, Spanned titleT,
			Spanned contentT, String rightButStr, String leftButStr,
			PopupWindowListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		init();
		title.setText(titleT);
		content.setText(contentT);
		botton_ok.setText(rightButStr);
		botton_cancle.setText(leftButStr);
	}

	/**
	 * Leaves the texts from the layout in place until initData is called.
	 */
	public PopupWindowTwoButton(Activity context, PopupWindowListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		init();
	}

	/**
	 * Both texts are Spanned, so markup in the title and message is kept; unlike the one-button
	 * popup, the message is never hidden.
	 */
	public void initData(Spanned titleT, Spanned contentT, String rightButStr,
			String leftButStr) {
		title.setText(titleT);
		content.setText(contentT);
		botton_ok.setText(rightButStr);
		botton_cancle.setText(leftButStr);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPaneView = inflater.inflate(R.layout.popup_two_button, null);
		fork = (ImageView) mPaneView.findViewById(R.id.fork);
		title = (TextView) mPaneView.findViewById(R.id.title);
		content = (TextView) mPaneView.findViewById(R.id.content);
		botton_ok = (Button) mPaneView.findViewById(R.id.botton_ok);
		botton_cancle = (Button) mPaneView.findViewById(R.id.botton_cancle);

		fork.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
				listener.forkListener(x, y);
			}
		});

		botton_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
				listener.rightButListener(x, y);
			}
		});

		botton_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				listener.leftButListener(x, y,null);
			}
		});

		// The size fills the parent, so the dimmed backdrop covers the whole screen around the
		// dialog content.
		setContentView(mPaneView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(false);

		int color = 0xB0000000;
		ColorDrawable dw = new ColorDrawable(color);
		setBackgroundDrawable(dw);

		// Returning false below lets the touch reach the buttons after its position is saved.
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.e(event.getRawX() + ":" + event.getRawY(),
							"PopupWindowTvFm");

					x = event.getRawX();
					y = event.getRawY();

					break;
				}
				return false;

			}
		});

	}

}
