package com.syvovio.superapp.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.upgrade.UpdateService;

/**
 * "Device offline" notice with a title, a message and up to two buttons, like MessageDialog: a
 * button whose label is null or empty is hidden; a button calls its listener (if any) and closes
 * the dialog.
 */
public class DeviceOffLineDialog extends Dialog {
	private String title;
	private String msg;
	private String okText;
	private String cancelText;
	private UpdateService.OnDialogClickListener okListener;
	private UpdateService.OnDialogClickListener cancelListener;

	public DeviceOffLineDialog(Context context, int theme, String title, String msg,
			String okText, String cancelText, UpdateService.OnDialogClickListener okListener,
			UpdateService.OnDialogClickListener cancelListener) {
		super(context, theme);
		this.title = title;
		this.msg = msg;
		this.okText = okText;
		this.cancelText = cancelText;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_device_offline);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.message_content)).setText(msg);
		initButton((Button) findViewById(R.id.rightbtn), okText, okListener);
		initButton((Button) findViewById(R.id.leftbtn), cancelText, cancelListener);
	}

	private void initButton(Button button, String text,
			final UpdateService.OnDialogClickListener listener) {
		if (text == null || text.equals("")) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick();
				}
				dismiss();
			}
		});
	}
}
