package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;

/**
 * Confirm dialog (DialogUtil.confirmDialog): shows the question and a cancel button beside a
 * confirm button labelled with the given text; confirm calls the listener, either button closes it.
 */
public class LogoutDialog extends Dialog {

	private String title;
	private String details;
	OnRegistFinished lis;

	public interface OnRegistFinished {
		public void logout();
	}

	public void setFinish(OnRegistFinished lis) {
		this.lis = lis;
	}

	public LogoutDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMsg(String title, String details) {
		this.title = title;
		this.details = details;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_message);
		TextView text = (TextView) findViewById(R.id.message_content);
		Button cancel = (Button) findViewById(R.id.leftbtn);
		Button confirm = (Button) findViewById(R.id.rightbtn);
		text.setText(title);
		cancel.setText(R.string.canceloperation);
		confirm.setText(details);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (lis != null) {
					lis.logout();
				}
			}
		});
	}
}
