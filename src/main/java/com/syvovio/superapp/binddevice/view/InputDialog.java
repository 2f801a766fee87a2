package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovio.light.R;

/**
 * Asks for one line of text (e.g. a new room's name) and hands it to the listener on confirm.
 */
public class InputDialog extends Dialog {

    private final String mTitle;
    private final String mContent;
    private final String mHint;
    private final String mInitText;
    private final ConfirmDialogListener mListener;

    public InputDialog(Context context, String title, String content, String edhint, String inittext,
                       ConfirmDialogListener listener) {
        super(context, R.style.LoginDialog);
        mTitle = title;
        mContent = content;
        mHint = edhint;
        mInitText = inittext;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_input);
        TextView title = (TextView) findViewById(R.id.dialog_title);
        title.setText(TextUtils.isEmpty(mTitle) ? "添加房间" : mTitle);
        TextView content = (TextView) findViewById(R.id.dialog_message);
        content.setText(mContent);
        content.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
        final EditText input = (EditText) findViewById(R.id.dialog_input);
        input.setHint(TextUtils.isEmpty(mHint) ? "请输入名称" : mHint);
        input.setText(mInitText);
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.confirm(input.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ConfirmDialogListener {
        void confirm(String text);
    }
}
