/*
 * Measures a GridView at the full height of its content so it can sit inside a scrolling parent;
 * only measurement differs from a plain GridView.
 */
package com.renvifen.maomaoyan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures all of its rows, so it can sit inside a ScrollView without scrolling
 * on its own.
 */
public class GridViewForScorllview extends GridView {

	public GridViewForScorllview(Context context) {
		super(context);
	}

	public GridViewForScorllview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForScorllview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the grid as tall as all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top two bits, so the
		// size has to fit in the remaining 30.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
