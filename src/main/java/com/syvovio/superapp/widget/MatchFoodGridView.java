/*
 * GridView that hides the soft keyboard whenever a touch starts on it. Construction fetches the
 * input method service and installs the touch listener, which then acts on each press.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

public class MatchFoodGridView extends GridView {

    private InputMethodManager imm;

    public MatchFoodGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchFoodGridView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        this.setOnTouchListener(touchListener);
    }

    /**
     * 按下时隐藏软键盘
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // Returning false leaves the event unconsumed, so the grid still scrolls and handles
            // item clicks as usual.
            return false;
        }
    };


}
