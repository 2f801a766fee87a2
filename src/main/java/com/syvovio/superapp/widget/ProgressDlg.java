/*
 * Shows a non-cancelable loading dialog with one line of text, themed translucent and untitled
 * when built with the context-only constructor. Text set before the dialog is created is stored
 * and applied in onCreate; after that, it goes straight to the view.
 */
package com.syvovio.superapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.light.R;

/**
 * 进度条对话框
 */
public class ProgressDlg extends Dialog {

    /**
     * 文字
     */
    String text;

    /**
     * 进度文字框
     */
    protected TextView textView;

    public ProgressDlg(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    protected ProgressDlg(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ProgressDlg(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        textView = findViewById(R.id.progresstext);
        // Applies text stored by setText calls made before the view existed; a null text leaves
        // the view empty.
        textView.setText(text);
        // Neither the back key nor an outside touch closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String str) {
        text = str;
        if (textView != null) {
            textView.setText(str);
        }
    }

    public void setText(int resid) {
        if (textView != null) {
            textView.setText(resid);
        }
        text = getContext().getString(resid);
    }

    public void setContent(String str) {

    }

}
