/*
 * Two-button hint dialog. The "not found" link first opens QrCodeLocationActivity through the
 * stored context, and the OK button does nothing extra. Both then dismiss the dialog and call
 * EnsureListener.backCaptureActivity, so the caller decides what follows. Touching outside does
 * not close it.
 */
package com.syvovio.superapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.activity.QrCodeLocationActivity;

/**
 * 二维码扫描提示对话框
 */
public class SpecScanHintDialog extends Dialog{
	private Context context;
	private TextView  tv_notfind_qrcode;
	private TextView tv_ensure;
	EnsureListener ensureListener;
	
	/**
	 * context is kept to start QrCodeLocationActivity from the dialog.
	 */
	public SpecScanHintDialog(Context context) {
		super(context, R.style.LoginDialog);
		this.context = context;
	}
	
	public void setListener(EnsureListener ensureListener){
		this.ensureListener = ensureListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_spec_scan_hint);
		
		tv_notfind_qrcode = (TextView) findViewById(R.id.tv_notfind_qrcode);
		tv_notfind_qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is started before dismissing, then the listener runs; setListener must
				// have been called first, as ensureListener is used without a null check.
				Intent intent = new Intent(context, QrCodeLocationActivity.class);
				context.startActivity(intent);
				dismiss();
				ensureListener.backCaptureActivity();
			}
		});
		
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same ending as the link, without opening another page.
				dismiss();
				ensureListener.backCaptureActivity();
			}
		});
		
	}
	
	public interface EnsureListener{
		void backCaptureActivity();
	}
}
