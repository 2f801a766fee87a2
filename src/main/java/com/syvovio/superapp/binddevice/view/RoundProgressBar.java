/*
 * Draws a circular progress ring with three parts: a background circle in roundColor, an arc swept
 * in proportion to progress/max and filled with a two-colour sweep gradient, and optionally the
 * percentage as centred text. Appearance comes from styled XML attributes read once in the
 * three-argument constructor, which the shorter constructors delegate to. Synchronized setProgress
 * stores the value and posts an invalidate, so the next onDraw reads it. The other setters only
 * store values for the next onDraw to use.
 */
package com.syvovio.superapp.binddevice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.light.R;

public class RoundProgressBar extends View {

	private Paint paint; // 画笔

	private Paint progressPaint;

	private int progress; // 当前进度
	private int max; // 最大进度

	private float textSize; // 字体的大小
	private int textColor; // 字体的颜色
	private boolean textIsDisplayable; // 是否显示中间的进度

	private float roundWidth; // 圆环的宽度
	private int roundColor; // 圆环的颜色

	private int roundProgressColor; // 圆环进度条的颜色

	public static final int STROKE = 0;// 空心圆环
	public static final int FILL = 1;// 实心圆环

	private int style;// 圆环类型

	/**
	 * Built from resources as each instance is created; with null positions, SweepGradient spreads
	 * these two colours evenly around the ring.
	 */
	private int[] progressColors = { getResources().getColor(R.color.stepRound), getResources().getColor(R.color.stepRound2)};
	
	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		progressPaint = new Paint();

		// 按styleable中属性的定义顺序，以下标读取属性
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// When an attribute is absent the defaults are ring width 24, text size 100, max 99, style
		// 0 (STROKE) and text hidden.
		roundWidth = array.getDimension(3,24.0F);
		textSize = array.getDimension(7,100.0F);
		roundColor = array.getColor(1,getResources().getColor(R.color.progressBg));
		roundProgressColor = array
				.getColor(2,getResources().getColor(R.color.stepRound));
		textColor = array.getColor(5,getResources().getColor(R.color.color_333333));
		max = array.getInteger(0, 99);
		textIsDisplayable = array.getBoolean(
				6, false);
		style = array.getInt(4, 0);
		array.recycle();// 回收
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Both centre coordinates come from the width, so the ring is laid out as if the view were
		// square. The radius is pulled in by half the stroke so the stroke's outer edge meets the
		// view edge: width 200 and roundWidth 24 give centre 100 and radius 88.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		/**
		 * 画进度百分比
		 */
		paint.setStrokeWidth(9);  // 设置画笔的宽度
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT); // 设置字体
		// For example, progress 33 with max 99 gives 33/99*100 = 33.33, truncated to 33. The text
		// is not drawn at 0% or in FILL style.
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
		float textWidth = paint.measureText(percent + "%");   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

		if (textIsDisplayable && percent != 0 && style == STROKE) {
			// The baseline sits half the text size below the centre, which roughly centres the
			// glyphs vertically.
			canvas.drawText(percent + "%" , centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
		}

		/**
		 * 画圆弧 ，画圆环的进度
		 */

		// 空心圆环的进度用progressPaint画笔绘制
		progressPaint.setDither(true);  //防抖动
		progressPaint.setAntiAlias(true); // 消除锯齿
		progressPaint.setStyle(Paint.Style.STROKE);  // 空心的
		progressPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		progressPaint.setStrokeCap(Paint.Cap.ROUND); // 圆角

		SweepGradient sweepGradient = new SweepGradient(centre, centre, progressColors, null);
		progressPaint.setShader(sweepGradient); 	// 利用渲染环进行填充

		// 设置进度是实心还是空心
		canvas.rotate(-90, centre, centre);
		// The preceding -90 degree rotation about the centre moves arc angle 0 from three o'clock
		// to twelve o'clock, and the gradient turns with it.
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Integer sweep: 360*33/99 = 120 degrees. Multiplying before dividing keeps small
			// ratios from truncating to zero.
			canvas.drawArc(oval, 0, 360 * progress / max, false, progressPaint);
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// The pie wedge is drawn with paint, which still carries textColor from the text step;
			// zero progress draws nothing.
			if (progress != 0)
				canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 画扇形弧
			break;
		}
		}

	}

	// 设置最大进度
	public synchronized int getMax() {
		return max;
	}
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	// 获取进度，需要同步
	public synchronized int getProgress() {
		return progress;
	}

	// 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, e.g. setProgress(150) with max 99 stores 99.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
