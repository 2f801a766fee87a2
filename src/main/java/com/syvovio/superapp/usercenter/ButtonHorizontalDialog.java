package com.syvovio.superapp.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;

/**
 * Message dialog with two buttons side by side (DialogUtil.buttonHorizontalDialog): the left one
 * cancels, the right one is labelled with the given text; the listener hears which was pressed.
 */
public class ButtonHorizontalDialog extends Dialog {

	private String str;
	private String btn;
	OnbtnClickListener1 lis;

	public interface OnbtnClickListener1 {
		/** btn1: true for the right (confirm) button, false for the left one. */
		public void sendMessage(boolean btn1);
	}

	public void setFinish(OnbtnClickListener1 lis) {
		this.lis = lis;
	}

	public ButtonHorizontalDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMsg(String str, String btn) {
		this.str = str;
		this.btn = btn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_message);
		((TextView) findViewById(R.id.message_content)).setText(str);
		Button left = (Button) findViewById(R.id.leftbtn);
		Button right = (Button) findViewById(R.id.rightbtn);
		left.setText(R.string.canceloperation);
		right.setText(btn);
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (lis != null)
					lis.sendMessage(false);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (lis != null)
					lis.sendMessage(true);
			}
		});
	}
}
