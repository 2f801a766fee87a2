/*
 * Shows the share instructions layout, titled from the shareinstruction string, and ends the
 * loading state at once since nothing is fetched.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;

public class DeviceShareGuideActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_device_share_guide;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(R.string.shareinstruction);
        loadingComplete();
    }
}
