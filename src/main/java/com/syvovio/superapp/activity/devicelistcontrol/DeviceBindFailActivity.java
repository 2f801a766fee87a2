/*
 * Bind-failure screen that reuses the activity_bind_failed layout. Retry finishes with
 * RESULT_CANCELED and a needRetry extra of true. Cancel and the back arrow first dismiss and clear
 * whichever of the three bind dialogs stored in DialogUtil are showing, then finish with no result
 * set. The hardware back key finishes without touching those dialogs.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.utility.DialogUtil;

public class DeviceBindFailActivity extends BaseActivity implements View.OnClickListener {
	private Button retry;
	private Button finish;
	private ImageView registgoback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_failed);
		retry = (Button) findViewById(R.id.retry);
		// The field named finish holds the cancel button; inside onClick, finish() still calls the
		// Activity method.
		finish = (Button) findViewById(R.id.cancel);
		registgoback = (ImageView) findViewById(R.id.registgoback);
		retry.setOnClickListener(this);
		finish.setOnClickListener(this);
		registgoback.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.retry:

			i.putExtra("needRetry", true);
			this.setResult(RESULT_CANCELED, i);
			finish();
			break;
		case R.id.cancel:
			// A dialog is dismissed and its static reference cleared only while it is showing; a
			// hidden one keeps its reference. With no setResult, the caller receives
			// RESULT_CANCELED with no data.
			if (DialogUtil.manualConnectDialog != null && DialogUtil.manualConnectDialog.isShowing()) {
				DialogUtil.manualConnectDialog.dismiss();
				DialogUtil.manualConnectDialog = null;
			}
			if (DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
				DialogUtil.configNetworkDialog.dismiss();
				DialogUtil.configNetworkDialog = null;
			}
			if (DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing()) {
				DialogUtil.setDevicePasswordDialog.dismiss();
				DialogUtil.setDevicePasswordDialog = null;
			}
			finish();
			break;
		case R.id.registgoback:
			if (DialogUtil.manualConnectDialog != null && DialogUtil.manualConnectDialog.isShowing()) {
				DialogUtil.manualConnectDialog.dismiss();
				DialogUtil.manualConnectDialog = null;
			}
			if (DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
				DialogUtil.configNetworkDialog.dismiss();
				DialogUtil.configNetworkDialog = null;
			}
			if (DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing()) {
				DialogUtil.setDevicePasswordDialog.dismiss();
				DialogUtil.setDevicePasswordDialog = null;
			}
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike cancel, this leaves any DialogUtil dialogs open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
