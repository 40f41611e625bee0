/*
 * Wraps a focusable, full-width PopupWindow built from item_popupwindows. The constructor sends
 * the take, pick and delete buttons to one caller listener, sends the cancel button to dismiss,
 * and then creates the window. showAtLocation and dismiss pass straight through to that window.
 */
package com.renvifen.maomaoyan.view.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.renvifen.maomaoyan.R;

/**
 * Bottom menu for picking a photo or video: take, pick (or preview), delete, cancel. Take, pick
 * and delete send their clicks to the given listener, which tells them apart by id; the caller
 * may replace a button's listener. Delete starts hidden.
 * It holds its PopupWindow rather than extending it, so showAtLocation has only the View form.
 */
public class SelectPicPopupWindow {

	private PopupWindow popupWindow;
	private Button btn_take_photo;
	private Button btn_pick_photo;
	private Button btn_del_photo;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindows, null);
		btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		// The field btn_del_photo holds the btn_del_video view.
		btn_del_photo = (Button) view.findViewById(R.id.btn_del_video);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_del_photo.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel only closes the menu and never reaches the caller's listener.
				dismiss();
			}
		});
		// Setting focusable to true lets the window receive key events such as Back, which then
		// closes it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the menu close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public Button getBtn_take_photo() {
		return btn_take_photo;
	}

	public Button getBtn_pick_photo() {
		return btn_pick_photo;
	}

	/**
	 * This class never changes the delete button's visibility; a caller that wants it shown sets
	 * that through this getter.
	 */
	public Button getBtn_del_photo() {
		return btn_del_photo;
	}

	/**
	 * parent only supplies the window token, while gravity and the x and y offsets place the menu,
	 * for example Gravity.BOTTOM with 0, 0 for a bottom menu.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
