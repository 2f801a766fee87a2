/*
 * Lets the user set a new unlock gesture by drawing it twice. Each finished drawing reaches
 * onGestureCodeInput of a GestureContentView placed in the gesture container. Codes shorter than 4
 * are rejected. The first valid code is kept in mFirstPassword and shown on the LockIndicator, and
 * the second must equal it. A match is saved through AppUtil with the switch state set on, and the
 * screen closes; the reset link returns to the first stage.
 */
package com.syvovio.superapp.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.gesture.common.Constants;
import com.syvovio.superapp.gesture.widget.GestureContentView;
import com.syvovio.superapp.gesture.widget.GestureDrawline;
import com.syvovio.superapp.gesture.widget.LockIndicator;

/**
 * 设置手势解锁
 */
public class GestureEditActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";
	private Intent mIntent;
	private TextView mTextTitle;
	private TextView mTextReset;
	private TextView mTextTip;
	private ImageView mTextCancel;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	// 用户首次输入的密码
	private String mFirstPassword = null;
	private int mParamIntentCode;
	// 是第一次输入还是确认输入
	private boolean mIsFirstInput = true;

	private String mParamSetUpcode = null;
	private LockIndicator mLockIndicator;
	private String mConfirmPassword = null;

	private String mParamPhoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_edit);
		// 初始化控件
		setUpViews();
		// 初始化事件
		setUpListeners();
		// Kept so onBackPressed can hand the launching intent back with its result.
		mIntent = getIntent();
	}

	/**
	 * Must run before setUpListeners, which attaches listeners to the views found here.
	 */
	private void setUpViews() {
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextCancel = (ImageView) findViewById(R.id.text_cancel);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setClickable(false);
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mLockIndicator.setVisibility(View.VISIBLE);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		// Built with false and an empty key; only onGestureCodeInput holds logic here, and the two
		// check callbacks are empty.
		mGestureContentView = new GestureContentView(this, false, "",
				new GestureDrawline.GestureCallBack() {
					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}

					@Override
					public void onGestureCodeInput(String inputCode) {
						// A null, empty or 3-character code is rejected and cleared at once
						// without touching mIsFirstInput, so the same stage is retried.
						if (!isInputPassValidate(inputCode)) {
							mTextTip.setText(Html
									.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
							mGestureContentView.clearDrawlineState(0L);
							return;
						}
						if (mIsFirstInput) {
							mFirstPassword = inputCode;
							updateCodeList(inputCode);
							mGestureContentView.clearDrawlineState(0L);
							mTextReset.setClickable(true);
							mTextTip.setText("请再次绘制密码");
							mTextReset
									.setText(getString(R.string.reset_gesture_code));
						} else {
							// Only an exact string match is saved; on a mismatch mFirstPassword is
							// kept, so the next drawing is compared with it again.
							if (inputCode.equals(mFirstPassword)) {
								AppUtil.saveGesture(GestureEditActivity.this,
										inputCode);
								Toast.makeText(GestureEditActivity.this,
										"设置成功", Toast.LENGTH_SHORT).show();
								mGestureContentView.clearDrawlineState(0L);
								AppUtil.saveSlisdeSwitchStates(
										GestureEditActivity.this,
										Constants.SlideSwitch_STATES_ON);
								finish();
							} else {
								mTextTip.setText(Html
										.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
								// 左右移动动画
								Animation shakeAnimation = AnimationUtils
										.loadAnimation(GestureEditActivity.this,
												R.anim.shake);
								mTextTip.startAnimation(shakeAnimation);
								// 保持绘制的线，1.3秒后清除
								mGestureContentView.clearDrawlineState(1300L);
							}
							
						}
						// Runs after either stage, so every later drawing counts as the
						// confirmation until reset is clicked.
						mIsFirstInput = false;
					}
				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
		updateCodeList("");

	}

	private void setUpListeners() {
		mTextCancel.setOnClickListener(this);
		mTextReset.setOnClickListener(this);
	}

	/**
	 * 更新状态列表
	 * 
	 */
	private void updateCodeList(String inputCode) {
		// 更新选择的图案
		mLockIndicator.setPath(inputCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			// 点击取消按钮
			finish();
			break;
		case R.id.text_reset:
			// The next valid drawing becomes a new first password, and the indicator pattern is
			// emptied.
			mIsFirstInput = true;
			updateCodeList("");
			mTextTip.setText(getString(R.string.set_gesture_pattern));
			break;
		}
	}

	/**
	 * False for null, empty or under 4 characters: "123" fails, "1234" passes.
	 */
	private boolean isInputPassValidate(String inputPassword) {
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Result code 0 is Activity.RESULT_CANCELED, sent with the intent saved in onCreate.
		GestureEditActivity.this.setResult(0, mIntent);
		GestureEditActivity.this.finish();

	}
}
