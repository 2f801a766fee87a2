package com.syvovio.superapp.binddevice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;

/**
 * A message with "cancel" and a confirm button. Cancel closes it; confirm runs onConfirm (the
 * dialogs of the binding flow override it) and closes it.
 */
public class ConfirmDialog extends Dialog {

    private final String mMessage;
    private final String mConfirmText;

    public ConfirmDialog(Context context, String message, String confirmText) {
        super(context, R.style.LoginDialog);
        mMessage = message;
        mConfirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_confirm);
        ((TextView) findViewById(R.id.dialog_message)).setText(mMessage);
        Button confirm = (Button) findViewById(R.id.dialog_confirm);
        confirm.setText(mConfirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
                if (isShowing()) {
                    dismiss();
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

    protected void onConfirm() {
    }
}
