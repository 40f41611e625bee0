/*
 * Draws comma-separated names in an EditText as rounded chips. setChips removes earlier
 * ImageSpans, walks the text comma by comma, and covers each non-empty name plus its comma with a
 * span. chip() paints that span's bitmap at the field's text size.
 */
package com.renvifen.maomaoyan.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

public class EditUtils {
	/**
	 * Shows each comma-terminated name of "A,B," as a chip: an ImageSpan over "A," drawn as the
	 * name on a rounded background. The text itself does not change, so no TextWatcher fires.
	 */
	public static void setChips(Context context, EditText editText) {
		Editable text = editText.getText();
		// Old spans are removed first, so repeated calls don't stack chips over the same text.
		for (ImageSpan old : text.getSpans(0, text.length(), ImageSpan.class)) {
			text.removeSpan(old);
		}
		String str = text.toString();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(editText.getTextSize());
		// 6dp of padding in pixels, e.g. 18px at density 3.
		float pad = context.getResources().getDisplayMetrics().density * 6;
		int start = 0;
		int comma;
		while ((comma = str.indexOf(',', start)) >= 0) {
			String name = str.substring(start, comma);
			// Empty segments, as in "A,,B,", get no chip, and text after the last comma stays
			// plain, so "A,B" gives a chip only for A.
			if (name.length() > 0) {
				text.setSpan(new ImageSpan(context, chip(name, paint, pad)), start, comma + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			start = comma + 1;
		}
		editText.setSelection(text.length());
	}

	private static Bitmap chip(String name, Paint paint, float pad) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		int width = (int) Math.ceil(paint.measureText(name) + pad * 2);
		int height = (int) Math.ceil(fm.descent - fm.ascent + pad);
		// Math.max keeps createBitmap from getting a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		paint.setColor(Color.parseColor("#e0e0e0"));
		canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(name, pad, pad / 2 - fm.ascent, paint);
		return bitmap;
	}
}
