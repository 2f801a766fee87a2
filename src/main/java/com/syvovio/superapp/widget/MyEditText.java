/*
 * EditText that takes focus and opens the soft keyboard only when touched, and drops focus again
 * once the input method finishes composing text. It wraps each input connection so that
 * finishComposingText also notifies a single replaceable listener, which initEvent sets from every
 * constructor to clear focus.
 */
package com.syvovio.superapp.widget;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 处理软键盘的返回事件
 *
 */
public class MyEditText extends EditText {

    private Context mContext;

    public void initEvent() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setFocusableInTouchMode(true);
                requestFocus();
                showSoftInput();
                // Moving the selection to the end puts the cursor after any existing text, and
                // returning false still lets EditText handle the touch itself.
                Selection.setSelection(getEditableText(), getEditableText().length());
                return false;
            }
        });

        setOnFinishComposingListener(new OnFinishComposingListener() {
            public void finishComposing() {
                // Turning touch focus off after composing means the field regains focus only
                // through the touch listener, which turns it back on.
                setFocusableInTouchMode(false);
                clearFocus();
            }
        });
    }

    private void showSoftInput() {
        final InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(MyEditText.this, 0);
    }

    public MyEditText(Context context) {
        super(context);
        initEvent();
        // mContext is set after initEvent, which works because showSoftInput reads it only during
        // later touch events.
        mContext = context;
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEvent();
        mContext = context;
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEvent();
        mContext = context;
    }

    private OnFinishComposingListener mFinishComposingListener;

    /**
     * Replaces the listener set by initEvent rather than adding another one.
     */
    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        mFinishComposingListener = listener;
    }

    public class MyInputConnection extends InputConnectionWrapper {

        public MyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean finishComposingText() {
            // The wrapped connection finishes composing first and the listener runs after it; the
            // wrapped result is returned unchanged.
            boolean result = super.finishComposingText();
            if (mFinishComposingListener != null) {
                mFinishComposingListener.finishComposing();
            }
            return result;
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return new MyInputConnection(connection, false);
    }

    // 输入法结束组词时的回调接口
    public interface OnFinishComposingListener {
        public void finishComposing();
    }

}
