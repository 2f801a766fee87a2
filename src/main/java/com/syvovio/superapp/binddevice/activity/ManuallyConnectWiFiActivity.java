/*
 * Guides the user to join the device's own Wi-Fi network by hand. It shows the serial number
 * passed under the deviceSN extra and offers two actions: copying a password string and opening
 * the system Wi-Fi settings. On each resume it reads the current SSID. If that SSID contains the
 * serial, it starts BindDeviceActivity and finishes; otherwise it shows a failure toast on every
 * resume but the first.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.WiFiUtils;

public class ManuallyConnectWiFiActivity extends BaseActivity {

	@BindView(R.id.tv_sn)
	TextView tvSn;
	@BindView(R.id.tv_sn2)
	TextView tvSn2;

	private String sn;
	/**
	 * Counts resumes without a matching SSID; the first one is the screen's own first display.
	 */
	private int num = 0;
	/**
	 * Intent extra key, whose value is the same text as the field name.
	 */
	public static String deviceSN = "deviceSN";
	WiFiUtils mWiFiUtils;

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitle(getString(R.string.connect_device_wifi));
		Intent intent = getIntent();
		sn = intent.getStringExtra(deviceSN);
		tvSn.setText(sn);
		tvSn2.setText(sn);
		mWiFiUtils = new WiFiUtils(this);

		loadingComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String wifiSsid = mWiFiUtils.getSSID();
		XLog.d("bindDevice", "wifiSsid: " + wifiSsid);
		// A substring test, so an SSID with extra text around the serial also matches.
		if (!TextUtils.isEmpty(wifiSsid) && wifiSsid.contains(sn)) {
			startActivity(new Intent(this, BindDeviceActivity.class));
			finish();
		} else {
			// the first resume is the initial display, not a return from Wi-Fi settings
			num++;
			if (num != 1) {
				showToastLong("连接失败，请核对Wi-Fi名称和密码后重试");
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_manually_connect_wifi;
	}

	@OnClick({ R.id.btn_copy, R.id.setting_wifi })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_copy:
			copyPassword();
			showToast("Wi-Fi密码复制成功");
			break;
		case R.id.setting_wifi:
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
			break;
		}
	}

	private void copyPassword() {
		ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the string resource frig_support_numb, with clip label "password".
		ClipData mClipData = ClipData.newPlainText("password", getString(R.string.frig_support_numb));
		mClipboard.setPrimaryClip(mClipData);
	}
}
