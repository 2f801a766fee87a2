/*
 * The same two-button dialog as UpdateNotCancleDialog, built on dialog_quit, except that both
 * buttons dismiss it after running their listener. A null or empty label hides its button. The
 * exact already-latest title moves to tv_second, and a dismissal without a button press, such as
 * by the back key, calls UpdateService.getInstance().resetRunning().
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

public class UpgradeDialog extends Dialog {
	TextView text;
	TextView tv_second;
	private Button btn1, btn2;
	private String b1, b2,title;
	private UpdateService.OnDialogClickListener b1Lis, b2Lis;

	public UpgradeDialog(Context context) {
		super(context);
	}

	public UpgradeDialog(Context context, int theme,String title, String b1,
			String b2, UpdateService.OnDialogClickListener b1Lis, UpdateService.OnDialogClickListener b2Lis) {
		super(context, theme);
		this.title=title;
		this.b1 = b1;
		this.b2 = b2;
		this.b1Lis = b1Lis;
		this.b2Lis = b2Lis;
	}

	/**
	 * Read by the dismiss listener; each button sets it before calling dismiss(), so a button
	 * press never triggers resetRunning.
	 */
	private boolean btnClicked = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_quit);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!btnClicked) {
					// 未点击按钮就关闭时，重置升级检测的运行状态
					UpdateService.getInstance().resetRunning();
				}
			}
		});
		text = (TextView) findViewById(R.id.usernames);
		tv_second = (TextView) findViewById(R.id.tv_second);
		btn1 = (Button) findViewById(R.id.walkarround);
		btn2 = (Button) findViewById(R.id.banddevice);
		text.setText(title);

		// Requires a non-null title; the one-argument constructor leaves it null.
		if (title.equals("当前版本已是最新版本")){
			text.setVisibility(View.GONE);
			tv_second.setVisibility(View.VISIBLE);
			tv_second.setText(title);
		}else {
			text.setVisibility(View.VISIBLE);
			tv_second.setVisibility(View.GONE);
		}
		// A null or empty label hides the button, so no listener is attached to it.
		if (this.b1 != null && !b1.equals("")) {
			btn1.setVisibility(View.VISIBLE);
			btn1.setText(this.b1);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (b1Lis != null) {
						b1Lis.onClick();
					}
					btnClicked = true;
					dismiss();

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
					btnClicked = true;
					dismiss();

				}
			});
		} else {
			btn2.setVisibility(View.GONE);
		}

	}
}
