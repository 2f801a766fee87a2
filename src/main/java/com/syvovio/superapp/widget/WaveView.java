/*
 * Draws a fixed center ring with concentric ripple rings expanding outward from it, redrawing
 * itself about every 33 ms. spreadRadius holds each ripple's offset beyond the center radius. Each
 * onDraw both paints and advances the ripples, so the animation runs as long as the view keeps
 * being drawn.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syvovio.light.R;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {
    private Paint spreadPaint;
    private Paint centerPaint;
    private float centerX;
    private float centerY;

    private int radius = 100;//中心圆半径
    private int distance = 8;//波纹速度
    private int maxRadius = 200;//波纹半径
    private int delayMilliseconds = 33;//刷新延迟

    /**
     * Never empty: it is seeded with 0 in the constructor and trimmed only when it holds at least
     * 14 entries.
     */
    private List<Integer> spreadRadius = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();
    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
        int centerBorderColor = array.getColor(0, ContextCompat.getColor(context, R.color.colorAccent));
        int spreadBorderColor = array.getColor(5, ContextCompat.getColor(context, R.color.colorAccent));
        array.recycle();

        //中间圆
        centerPaint = new Paint();
        centerPaint.setColor(centerBorderColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setAlpha(100);
        centerPaint.setStrokeWidth(3f);
        centerPaint.setStyle(Paint.Style.STROKE);

        //添加第一个波纹
        spreadRadius.add(0);

        //扩散的圆
        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(100);
        spreadPaint.setColor(spreadBorderColor);
        spreadPaint.setStrokeWidth(3f);
        spreadPaint.setStyle(Paint.Style.STROKE);
    }

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before widening, so an odd width of 301 puts the center at 150,
        // not 150.5.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //直径逐渐扩大的圆
        for (int i = 0; i < spreadRadius.size(); i++) {
            spreadPaint.setAlpha(100);
            int v = spreadRadius.get(i);
            canvas.drawCircle(centerX, centerY, radius + v, spreadPaint);
            // Each offset grows by distance after being drawn, so the next frame shows that ring 8
            // px wider.
            spreadRadius.set(i, v + distance);
        }

        // The newest ripple is last. A new one starts once it passes maxRadius, which at 8 px per
        // frame takes 26 frames (208 > 200), about 0.86 s at 33 ms per frame.
        if (spreadRadius.get(spreadRadius.size() - 1) > maxRadius) {
            spreadRadius.add(0);
        }
        // Drops the oldest and largest ring, so at most 13 ripples remain after each frame.
        if (spreadRadius.size() >= 14) {
            spreadRadius.remove(0);
        }

        //中心圆
        canvas.drawCircle(centerX, centerY, radius, centerPaint);

        postInvalidateDelayed(delayMilliseconds);


    }
}
