package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.light.R;

/**
 * A spinner with a short text over the screen while a step runs.
 */
public class LoadingDialog extends Dialog {

    private String mLoadingText = "加载中...";
    private TextView mTextView;

    public LoadingDialog(Context context) {
        super(context, R.style.LoginDialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        mTextView = (TextView) findViewById(R.id.progresstext);
        mTextView.setText(mLoadingText);
    }

    public void setLoadingText(String text) {
        mLoadingText = text;
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }
}
