/*
 * Dialog with a title and up to two buttons whose labels and listeners come from the
 * seven-argument constructor, laid out with dialog_quit. A button whose label is null or empty is
 * hidden. The first button runs its listener but leaves the dialog open, while the second runs its
 * listener and then dismisses. Any dismissal that happens before a button press calls
 * UpdateService.getInstance().resetRunning().
 */
package com.syvovio.superapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.upgrade.UpdateService;

public class UpdateNotCancleDialog extends Dialog {
    TextView text;
    TextView tv_second;
    private Button btn1, btn2;
    private String title, b1, b2;
    private UpdateService.OnDialogClickListener b1Lis, b2Lis;

    public UpdateNotCancleDialog(Context context) {
        super(context);
    }

    public UpdateNotCancleDialog(Context context, int theme, String title,
                                 String b1, String b2, UpdateService.OnDialogClickListener b1Lis,
                                 UpdateService.OnDialogClickListener b2Lis) {
        super(context, theme);
        this.title = title;
        this.b1 = b1;
        this.b2 = b2;
        this.b1Lis = b1Lis;
        this.b2Lis = b2Lis;
    }

    /**
     * Set by either button and read by the dismiss listener, which skips resetRunning when it is
     * true. Nothing clears it, so once btn1 has been pressed, a later dismissal such as by the
     * back key does not reset UpdateService.
     */
    private boolean btnClicked = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only outside touches are blocked; the back key can still cancel the dialog, and that
        // reaches the dismiss listener with btnClicked false.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_quit);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 未点击按钮就关闭时，重置升级检测的运行状态
                if (!btnClicked) {
                    UpdateService.getInstance().resetRunning();
                }
            }
        });
        text = (TextView) findViewById(R.id.usernames);
        tv_second = (TextView) findViewById(R.id.tv_second);
        btn1 = (Button) findViewById(R.id.walkarround);
        btn2 = (Button) findViewById(R.id.banddevice);
        text.setText(title);

        // title must be non-null here, and the one-argument constructor leaves it null. A title
        // equal to this exact text is shown in tv_second, and the main text view is hidden.
        if (title.equals("当前版本已是最新版本")) {
            text.setVisibility(View.GONE);
            tv_second.setVisibility(View.VISIBLE);
            tv_second.setText(title);
        } else {
            text.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.GONE);
        }
        if (this.b1 != null && !b1.equals("")) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(this.b1);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b1Lis != null) {
                        // No dismiss() follows, so the dialog stays on screen after this button's
                        // listener has run.
                        b1Lis.onClick();
                    }
                    // 点击后对话框保持显示
                    btnClicked = true;
                }
            });
        } else {
            btn1.setVisibility(View.GONE);
        }

        if (this.b2 != null && !b2.equals("")) {
            btn2.setVisibility(View.VISIBLE);
            btn2.setText(this.b2);

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (b2Lis != null) {
                        b2Lis.onClick();
                    }
                    // Set before dismiss() so the dismiss listener sees the click and does not
                    // call resetRunning.
                    btnClicked = true;
                    dismiss();
                }
            });
        } else {
            btn2.setVisibility(View.GONE);
        }

    }
}
