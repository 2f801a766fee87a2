package com.syvovio.superapp.gesture.widget;

import android.content.Context;
import android.view.ViewGroup;


import java.util.ArrayList;
import java.util.List;

/**
 * The square pattern area, as wide as the screen: nine points in three rows, numbered 1..9 from
 * the top left, drawn and touched through a GestureDrawline. isVerify true checks what is drawn
 * against passWord; false hands each drawn code to the callback.
 */
public class GestureContentView extends ViewGroup {

    private final int blockWidth;
    private final GestureDrawline gestureDrawline;

    public GestureContentView(Context context, boolean isVerify, String passWord,
                              GestureDrawline.GestureCallBack callBack) {
        super(context);
        blockWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
        List<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            int row = i / 3;
            int col = i % 3;
            points.add(new GesturePoint(i + 1, blockWidth * (col + 0.5f), blockWidth * (row + 0.5f), blockWidth / 3f));
        }
        gestureDrawline = new GestureDrawline(context, points, blockWidth / 4f, isVerify, passWord, callBack);
        addView(gestureDrawline);
    }

    /**
     * Puts the pattern area into the screen's container.
     */
    public void setParentView(ViewGroup parent) {
        int width = blockWidth * 3;
        parent.addView(this, new ViewGroup.LayoutParams(width, width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = blockWidth * 3;
        setMeasuredDimension(width, width);
        gestureDrawline.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        gestureDrawline.layout(0, 0, blockWidth * 3, blockWidth * 3);
    }

    /**
     * Clears the drawn pattern, after delayTime milliseconds of showing it as wrong when > 0.
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }
}
