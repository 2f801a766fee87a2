/*
 * Shows a fixed explanation page when the Bluetooth device to add cannot be found. It hides the
 * check and call-service views of its layout, fills the tip and reason texts, and ends the loading
 * state at once because nothing is fetched.
 */
package com.syvovio.superapp.binddevice.light;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;

/**
 * 找不到要添加的设备
 */
public class BluetoothDevNoFoundResonActivity extends BaseActivity {
    @BindView(R.id.tv_reson_check)
    TextView tvResonCheck;
    @BindView(R.id.tv_reson_tips)
    TextView tvResonTips;
    @BindView(R.id.callserver_tv)
    TextView callserverTv;
    @BindView(R.id.failedreason_tv)
    TextView FailedReasonTv;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle("找不到要添加的设备");
        tvResonCheck.setVisibility(View.GONE);
        callserverTv.setVisibility(View.GONE);
        tvResonTips.setText("可能当前设备网络环境差或设备已被他人绑定。");
        FailedReasonTv.setText(getResources().getString(R.string.bluetooth_reson));
        loadingComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_failed_reson;
    }

}
