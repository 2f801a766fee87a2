/*
 * Shows an expired-share-code screen whose confirm button just finishes it; initData only ends the
 * loading state.
 */
package com.syvovio.superapp.binddevice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.base.BaseActivity;

public class ShareCodeExpiredActivity extends BaseActivity {

	@BindView(R.id.overdue_confirm)
	Button Confirm;

	@Override
	public void bindEvent() {
		// The listener is attached here by hand, so the binding class attaches none.
		Confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_share_code_expired;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		loadingComplete();
	}

}
