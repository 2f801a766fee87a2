/*
 * Shows a dialog asking the user to wait downTime seconds before logging in again after five wrong
 * passwords. Its one button closes the dialog and then notifies the listener.
 */
package com.syvovio.superapp.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;

public class LoginWaitDialog extends Dialog{
	private TextView login_wait_content;
	private Button login_wait_button;
	/**
	 * Only the four-argument constructor sets this and the listener; the other constructors leave
	 * 0 and no listener, so the button just dismisses.
	 */
	private int downTime = 0;
	private OnLoginKnownListener mKnownListener;
	public LoginWaitDialog(Context context, int theme,int downTime,OnLoginKnownListener mKnownListener) {
		super(context, theme);
		this.mKnownListener = mKnownListener;
		this.downTime = downTime;
	}
	
	public LoginWaitDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public LoginWaitDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_login_wait); // 绑定的界面布局文件
		initView();
	}

	private void initView() {
		login_wait_content = (TextView)findViewById(R.id.login_wait_content);
		// The text is built once in onCreate; nothing in this class changes it as time passes.
		login_wait_content.setText("您已经输错五次密码，请" + downTime + "秒后再登录");
		login_wait_button = (Button)findViewById(R.id.login_wait_button);
		login_wait_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, and the callback is skipped
				// when no listener was given.
				LoginWaitDialog.this.dismiss();
				if (mKnownListener != null) {
					mKnownListener.onclik();
				}
			}
		});
	}
	
	public interface OnLoginKnownListener {
		public void onclik();
	}
}
