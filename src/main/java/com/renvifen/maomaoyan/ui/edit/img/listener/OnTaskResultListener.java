/*
 * Callback that delivers a task's success flag, a message and a result of no fixed type.
 */
package com.renvifen.maomaoyan.ui.edit.img.listener;

public interface OnTaskResultListener {
	void onResult(boolean isSuccess, String message, Object obj);
}
