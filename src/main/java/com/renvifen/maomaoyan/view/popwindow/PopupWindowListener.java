/*
 * Callbacks a popup calls after dismissing itself, passing the raw screen position of the last
 * touch-down.
 */
package com.renvifen.maomaoyan.view.popwindow;

public interface PopupWindowListener {
	public void rightButListener(float x, float y);

	public void leftButListener(float x,float y, Object object);
	
	public void forkListener(float x,float y);
}
