/*
 * Builds a confirmation dialog with a title, a message and two text buttons, styled by
 * R.style.LoginDialog. The constructors only store the texts and listeners. onCreate later
 * inflates dialog_msg_confirm, copies the stored values into its views and wires the clicks. The
 * first button reports DialogInterface.BUTTON_NEGATIVE to listener1. The second reports
 * BUTTON_POSITIVE to listener2, or simply dismisses the dialog when no listener2 was given.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.light.R;

public class ConfirmDialog extends Dialog {

    private Context context;
    private String title;
    private String content;
    private String btn1;
    private String btn2;
    private OnClickListener listener1;
    private OnClickListener listener2;

    private TextView okBtn;
    private TextView cancelBtn;
    private TextView titleTv;
    private TextView contentTv;

    /**
     * Sets no title, content, button texts or listeners, and uses the platform's default dialog
     * theme instead of LoginDialog.
     */
    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * With no second listener, the second button just closes the dialog.
     */
    public ConfirmDialog(Context context, String title, String content, String btn1, String btn2, OnClickListener listener1) {
        super(context, R.style.LoginDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.listener1 = listener1;
    }

    public ConfirmDialog(Context context, String title, String content, String btn1, String btn2, OnClickListener listener1, OnClickListener listener2) {
        super(context, R.style.LoginDialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.listener1 = listener1;
        this.listener2 = listener2;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only touching outside is disabled; the dialog is closed through its buttons.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_msg_confirm);
        titleTv = (TextView) findViewById(R.id.title);
        contentTv = (TextView) findViewById(R.id.content);
        okBtn = (TextView) findViewById(R.id.btn1);
        cancelBtn = (TextView) findViewById(R.id.btn2);
        okBtn.setText(btn1);
        cancelBtn.setText(btn2);
        titleTv.setText(title);
        contentTv.setText(content);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call, so listener1 must dismiss it if it should
                // close.
                listener1.onClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 == null) {
                    dismiss();
                } else {
                    listener2.onClick(ConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }
}
