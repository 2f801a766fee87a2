package com.syvovio.superapp.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that writes its progress above the thumb. The top padding set with setMyPadding leaves
 * room for the number.
 */
public class NumberSeekBar extends SeekBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();

	public NumberSeekBar(Context context) {
		super(context);
		init();
	}

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NumberSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** Padding of the bar; the number is drawn inside the top padding. */
	public void setMyPadding(int left, int top, int right, int bottom) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		setPadding(left, top + (int) Math.ceil(fm.bottom - fm.top), right, bottom);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = String.valueOf(getProgress());
		paint.getTextBounds(text, 0, text.length(), textBounds);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float x = getPaddingLeft() + (getMax() > 0 ? width * getProgress() / (float) getMax() : 0);
		float y = getPaddingTop() - paint.getFontMetrics().bottom;
		canvas.drawText(text, x, y, paint);
	}
}
