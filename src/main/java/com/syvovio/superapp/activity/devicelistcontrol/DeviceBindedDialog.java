/*
 * Non-cancellable dialog telling the user that the device is already bound to the given phone
 * number. Its single button dismisses the dialog and then calls the OnKnownListener passed to the
 * three-argument constructor.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.light.R;

public class DeviceBindedDialog extends Dialog {
	private TextView device_binded_user;
	private Button device_binded_btn;
	private String mPhone;
	private OnKnownListener mKnownListener;

	public interface OnKnownListener {
		public void onclik();
	}

	public DeviceBindedDialog(Context context) {
		super(context);
	}

	public DeviceBindedDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Only this constructor sets the phone and the listener, which initView and the button rely
	 * on.
	 */
	public DeviceBindedDialog(Context context, int themeResId, String phone, OnKnownListener KnownListener) {
		super(context, themeResId);
		this.mPhone = phone;
		this.mKnownListener = KnownListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		this.setContentView(R.layout.dialog_device_binded);
		initView();
	}

	private void initView() {
		device_binded_user = (TextView) findViewById(R.id.device_binded_user);
		// The phone number is placed into a fixed message saying the device is bound by that
		// number.
		device_binded_user.setText("该设备已被" + mPhone + "绑定");
		device_binded_btn = (Button) findViewById(R.id.device_binded_btn);
		device_binded_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first and the listener called after, so the listener
				// runs once the dialog is closing.
				dismiss();
				mKnownListener.onclik();
			}
		});
	}

}
