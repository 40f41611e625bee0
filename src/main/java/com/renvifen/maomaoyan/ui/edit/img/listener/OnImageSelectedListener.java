/*
 * Callback telling a listener that an image path was added to, or removed from, a selection.
 */
package com.renvifen.maomaoyan.ui.edit.img.listener;

/**
 * 选中listener
 */
public interface OnImageSelectedListener {
    void onImageSeleted(String imgPath, boolean isAdd);
}
