/*
 * Full-screen popup with a dimmed backdrop, a title, an optional message, one button and a close
 * icon. A touch interceptor stores the raw position of each touch-down in x and y. Clicking the
 * button or the icon dismisses the popup first and then reports that position to the
 * PopupWindowListener. Text comes from the second constructor or from an initData overload, and
 * both rely on init having built the views.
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
import com.renvifen.maomaoyan.util.ObjTool;

public class PopupWindowOneButton extends PopupWindow {

	private View mPaneView;
	private Activity context;
	private ImageView fork = null;
	private TextView title = null;
	private TextView content = null;
	private Button botton_ok = null;
	private float x, y;
	private PopupWindowListener listener = null;

	public PopupWindowOneButton(Activity context, PopupWindowListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		init();
	}

	/**
	 * Unlike initData, this sets the content text without changing the content view's visibility.
	 */
	public PopupWindowOneButton(Activity context, String titleT,
			String contentT, String rightButStr,
			PopupWindowListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		init();
		title.setText(titleT);
		content.setText(contentT);
		botton_ok.setText(rightButStr);
	}

	public void initData(String titleT, String contentT, String rightButStr) {
		title.setText(titleT);
		// When ObjTool.isNotNull rejects the content, the text view is hidden; real content shows
		// it again.
		if(ObjTool.isNotNull(contentT)){
			content.setText(contentT);
			content.setVisibility(View.VISIBLE);
		}else
			content.setVisibility(View.GONE);
		botton_ok.setText(rightButStr);
	}

	/**
	 * Same as the String version but takes a Spanned title, so styled title text keeps its spans.
	 */
	public void initData(Spanned titleT, String contentT, String rightButStr) {
		title.setText(titleT);
		if(ObjTool.isNotNull(contentT)){
			content.setText(contentT);
			content.setVisibility(View.VISIBLE);
		}else
			content.setVisibility(View.GONE);
		
		botton_ok.setText(rightButStr);
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPaneView = inflater.inflate(R.layout.popup_one_button, null);
		fork = (ImageView) mPaneView.findViewById(R.id.fork);
		title = (TextView) mPaneView.findViewById(R.id.title);
		content = (TextView) mPaneView.findViewById(R.id.content);
		botton_ok = (Button) mPaneView.findViewById(R.id.botton_ok);

		// The close icon reports through forkListener.
		fork.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
				listener.forkListener(x, y);
			}
		});

		botton_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				// The single button reports through leftButListener, with no extra object.
				listener.leftButListener(x, y,null);
			}
		});

		setContentView(mPaneView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Not focusable, so the popup does not take key focus from the window beneath.
		setFocusable(false);

		// ARGB colour with partial alpha, drawn behind the content so the screen underneath shows
		// through darkened.
		int color = 0xB0000000;
		ColorDrawable dw = new ColorDrawable(color);
		setBackgroundDrawable(dw);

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
				// Returning false lets the touch carry on to the popup's own views, so recording x
				// and y never blocks a click.
				return false;

			}
		});

	}

}
