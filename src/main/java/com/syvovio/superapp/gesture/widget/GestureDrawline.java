package com.syvovio.superapp.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.syvovio.superapp.gesture.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing surface of the pattern: draws the nine points and the line through the picked
 * ones while the finger moves. When the finger lifts, the code (the picked points' numbers in
 * order, e.g. "1235") is either checked against the stored one (verify mode) or handed over as
 * input (set mode). Input then waits until clearDrawlineState.
 */
public class GestureDrawline extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#FFBBBBBB");
    private static final int COLOR_SELECTED = Color.parseColor("#FF1E88E5");
    private static final int COLOR_WRONG = Color.parseColor("#FFC70C1E");

    private final List<GesturePoint> points;
    private final List<GesturePoint> picked = new ArrayList<>();
    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pointRadius;

    private float fingerX;
    private float fingerY;
    private boolean drawing;
    private boolean drawEnable = true;

    GestureDrawline(Context context, List<GesturePoint> points, float pointRadius, boolean isVerify,
                    String passWord, GestureCallBack callBack) {
        super(context);
        this.points = points;
        this.pointRadius = pointRadius;
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        paint.setStrokeWidth(pointRadius / 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnable) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                pick(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                pick(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                finishInput();
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearNow();
                break;
        }
        invalidate();
        return true;
    }

    private void pick(float x, float y) {
        for (GesturePoint point : points) {
            if (point.state == Constants.POINT_STATE_NORMAL && point.contains(x, y)) {
                point.state = Constants.POINT_STATE_SELECTED;
                picked.add(point);
                return;
            }
        }
    }

    private void finishInput() {
        if (picked.isEmpty()) {
            return;
        }
        drawEnable = false;
        StringBuilder code = new StringBuilder();
        for (GesturePoint point : picked) {
            code.append(point.num);
        }
        if (isVerify) {
            if (code.toString().equals(passWord)) {
                callBack.checkedSuccess();
            } else {
                callBack.checkedFail();
            }
        } else {
            callBack.onGestureCodeInput(code.toString());
        }
    }

    /**
     * Clears the drawn pattern. With a delay the pattern first stays on screen, marked wrong,
     * for that many milliseconds.
     */
    void clearDrawlineState(long delayTime) {
        if (delayTime <= 0) {
            clearNow();
            return;
        }
        for (GesturePoint point : picked) {
            point.state = Constants.POINT_STATE_WRONG;
        }
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearNow();
            }
        }, delayTime);
    }

    private void clearNow() {
        for (GesturePoint point : points) {
            point.state = Constants.POINT_STATE_NORMAL;
        }
        picked.clear();
        drawEnable = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i < picked.size(); i++) {
            GesturePoint from = picked.get(i - 1);
            GesturePoint to = picked.get(i);
            paint.setColor(colorOf(to.state));
            canvas.drawLine(from.centerX, from.centerY, to.centerX, to.centerY, paint);
        }
        if (drawing && !picked.isEmpty()) {
            GesturePoint last = picked.get(picked.size() - 1);
            paint.setColor(COLOR_SELECTED);
            canvas.drawLine(last.centerX, last.centerY, fingerX, fingerY, paint);
        }
        for (GesturePoint point : points) {
            paint.setColor(colorOf(point.state));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(point.centerX, point.centerY, pointRadius, paint);
            if (point.state != Constants.POINT_STATE_NORMAL) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(point.centerX, point.centerY, pointRadius / 3, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private static int colorOf(int state) {
        if (state == Constants.POINT_STATE_WRONG) {
            return COLOR_WRONG;
        }
        return state == Constants.POINT_STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL;
    }

    public interface GestureCallBack {
        /** Set mode: the code the user drew. */
        void onGestureCodeInput(String inputCode);

        /** Verify mode: the drawn code matches the stored one. */
        void checkedSuccess();

        /** Verify mode: the drawn code does not match. */
        void checkedFail();
    }
}
