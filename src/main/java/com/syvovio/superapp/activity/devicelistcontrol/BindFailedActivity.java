/*
 * Shows the bind-failure screen and reports the user's choice back to the activity that started
 * it. Every exit goes through setFinish, which returns RESULT_CANCELED with a boolean needRetry
 * extra. The extra is true only from the retry button, and false from cancel, the back arrow or
 * the hardware back key. When MatchDeviceUtil.confingType is one of the bind types kl1 to kl8, the
 * hint text is replaced with a different reason string.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.ralrazo.utils.BindTypeCategory;

public class BindFailedActivity extends BaseActivity {
	private ImageView backarrow;
	private Button retry;
	private Button cancel;
	/**
	 * One click handler shared by all three views; initListener builds it, and it must exist
	 * before init attaches it.
	 */
	private View.OnClickListener l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_failed);
		// initListener runs first because init hands l to the views; in the other order they would
		// get a null listener and ignore clicks.
		initListener();
		init();

	}

	void init() {
		backarrow = (ImageView) findViewById(R.id.registgoback);
		retry = (Button) findViewById(R.id.retry);
		cancel = (Button) findViewById(R.id.cancel);
		backarrow.setOnClickListener(l);
		retry.setOnClickListener(l);
		cancel.setOnClickListener(l);
		if (MatchDeviceUtil.confingType.equals(BindTypeCategory.kl1.toString())||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl2.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl3.toString())||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl4.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl5.toString())||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl6.toString())
				||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl7.toString())||MatchDeviceUtil.confingType.equals(BindTypeCategory.kl8.toString())) {
			TextView tv = (TextView) findViewById(R.id.textView4);
			tv.setText(getResources().getString(R.string.possiblereason5));
		}
		
	}

	void initListener() {
		l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.retry:
					setFinish(true);
					break;
				case R.id.cancel:
					setFinish(false);
					break;
				case R.id.registgoback:
					setFinish(false);
					break;
				default:
					break;
				}

			}
		};
	}

	void setFinish(boolean needRetry) {
		Intent i = new Intent();
		i.putExtra("needRetry", needRetry);
		// Even a retry returns RESULT_CANCELED, so the caller tells the cases apart only by the
		// needRetry extra.
		setResult(RESULT_CANCELED, i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setFinish(false);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
