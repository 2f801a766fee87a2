/*
 * Success screen after a help request: it sets the contact-support title and ends loading, and the
 * finished button returns home through ActivityUtils.backHome.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;

import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;

public class ContactSupportSucActivity extends BaseActivity {
    @Override
    public void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.contact_support));
        loadingComplete();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_support_suc;
    }

    @OnClick(R.id.btn_finished)
    public void onViewClicked() {
        ActivityUtils.backHome();
    }
}
