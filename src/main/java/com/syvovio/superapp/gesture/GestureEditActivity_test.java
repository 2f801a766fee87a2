/*
 * Checks a drawn gesture against the stored one, in a mode picked by the "openEdt" intent extra.
 * Without the extra it is an unlock screen with forgot-gesture and other-account links, and a
 * correct drawing just closes it. With the extra, a correct drawing opens GestureEditActivity to
 * set a new gesture. The stored key comes from AppUtil, and the value "empt" makes the screen
 * close at once. Failures are counted in wrong_coun; the fifth runs worong5, which clears the
 * gesture, switches it off, logs out and sends the user to log in again.
 */
package com.syvovio.superapp.gesture;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.register.AccountSettingActivity;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.gesture.widget.GestureContentView;
import com.syvovio.superapp.gesture.widget.GestureDrawline;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;

/**
 * 验证手势密码
 */
public class GestureEditActivity_test extends BaseActivity implements
		View.OnClickListener {

	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	public static final String PARAM_IS_FIRST_ADVICE = "PARAM_IS_FIRST_ADVICE";

	private TextView mTextTitle;
	// 忘记手势密码
	private TextView mTextReset;
	// 其他账号
	private TextView mTextReset1;
	// 提示信息
	private TextView mTextTip;
	// 返回
	private ImageView mTextCancel;
	// 手势密码承载容器
	private FrameLayout mGestureContainer;
	// 手势绘制区域
	private GestureContentView mGestureContentView;
	private TextView mLockIndicator;

	/**
	 * True when launched with "openEdt", meaning the current gesture is checked before editing it.
	 */
	private boolean open;

	// 密码输入错误次数
	private int wrong_coun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_vif);
		// Must run before setUpViews, which reads open to choose the title and which links are
		// shown.
		getopend();
		// 初始化控件
		setUpViews();
		// 初始化事件
		setUpListeners();
	}

	public void getopend() {
		// A launch without the extra defaults to false, the unlock mode.
		open = getIntent().getBooleanExtra("openEdt", false);
	}

	/**
	 * 初始化控件
	 */
	private void setUpViews() {
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextCancel = (ImageView) findViewById(R.id.text_cancel);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setOnClickListener(this);
		mTextReset.setText("忘记手势密码");
		mTextReset1 = (TextView) findViewById(R.id.text_reset1);
		mTextReset1.setText("其他账号");
		mTextReset1.setOnClickListener(this);
		mTextReset1.setVisibility(View.VISIBLE);
		mTextReset.setClickable(false);
		mLockIndicator = (TextView) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextTip.setText("输入手势密码");
		if (!open) {
			mTextTitle.setText("手势密码解锁");
			mTextReset1.setVisibility(View.VISIBLE);
			mTextReset.setVisibility(View.VISIBLE);
		} else {
			mTextTitle.setText("原手势密码");
			mTextReset1.setVisibility(View.GONE);
			mTextReset.setVisibility(View.GONE);
		}
		mTextTip.setTextSize(18);

		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);

		// "empt" is what worong5 writes when it clears the gesture. On it the screen toasts and
		// closes, returning before the drawing view is built.
		String key = AppUtil.getPassWord(GestureEditActivity_test.this);
		if (key.equals("empt")) {
			DialogUtil.showToast(GestureEditActivity_test.this, "没有获取到手势密码");
			GestureEditActivity_test.this.finish();
			return;

		}
		final SharedPreferences settings = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);

		final String userS = (settings.getString("username", ""));
		// Shows the saved username as stored; a missing key gives an empty label.
		mLockIndicator.setText(userS);

		// Built with true and the stored key; the logic sits in checkedSuccess and checkedFail,
		// and onGestureCodeInput is empty.
		mGestureContentView = new GestureContentView(
				GestureEditActivity_test.this, true, key, new GestureDrawline.GestureCallBack() {
					@Override
					public void checkedSuccess() {
						// Both branches end by finishing this screen: unlock mode clears the line
						// first, edit mode opens GestureEditActivity first.
						if (!open) {
							// 解锁成功
							mGestureContentView.clearDrawlineState(0L);
							SharedPreferences settings = getSharedPreferences(
									"userInfo", Context.MODE_PRIVATE);
						} else {
							// 解锁成功，跳转到密码修改的画面
							Intent intent = new Intent(
									GestureEditActivity_test.this,
									GestureEditActivity.class);
							startActivity(intent);
						}
						GestureEditActivity_test.this.finish();
					}

					@Override
					public void checkedFail() {
						// The wrong drawing stays on screen for 500 ms before it is cleared.
						mGestureContentView.clearDrawlineState(500L);
						mTextTip.setVisibility(View.VISIBLE);
						// Starts at 0: the first failure shows 4 tries left. The fifth makes it 5
						// and shows 0, and since 5 is above 4 it runs worong5 instead of the
						// shake.
						wrong_coun++;
						int Count = 5 - wrong_coun;
						mTextTip.setText(Html
								.fromHtml("<font color='#c70c1e'>密码错误，还能输入"
										+ Count + "次</font>"));
						if (wrong_coun > 4) {
							worong5();
						} else {
							// 左右移动动画
							Animation shakeAnimation = AnimationUtils
									.loadAnimation(GestureEditActivity_test.this,
											R.anim.shake);
							mTextTip.startAnimation(shakeAnimation);
						}
					}

					@Override
					public void onGestureCodeInput(String inputCode) {

					}
				});
		// 设置手势解锁显示到哪个布局里面
		mGestureContentView.setParentView(mGestureContainer);
	}

	private void setUpListeners() {
		mTextCancel.setOnClickListener(this);
		mTextReset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			finish();
			break;
		case R.id.text_reset:
			// The forgot link sets the forget flag before opening the login dialog; the
			// other-account link opens the dialog without it.
			AppUtil.setforgetPass(this, true);
			dologinDialog();
			break;
		case R.id.text_reset1:
			dologinDialog();
			break;
		}
	}

	private boolean isInputPassValidate(String inputPassword) {
		// False for null, empty or under 4 characters: "abc" fails, "abcd" passes.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		GestureEditActivity_test.this.finish();

	}

	public void dologinDialog() {
		// The dialog gets the parent context, not this activity, which finishes on the next line.
		UserCenter.getInstance().showLoginDialog(
				GestureEditActivity_test.this.getParentContext());
		GestureEditActivity_test.this.finish();
	}
	// 手势密码错误5次
	public void worong5() {
        // Storing "empt" makes later visits stop at the missing-gesture check in setUpViews.
        AppUtil.saveGesture(GestureEditActivity_test.this, "empt");
        // 手势密码状态保存
        AppUtil.saveSlisdeSwitchStates(GestureEditActivity_test.this, false);
        // 手势密码忘记状态保存
        AppUtil.setforgetPass(GestureEditActivity_test.this, false);
        // 登出
        UserCenter.getInstance().loginOut();
        LoginUtil.hasLoginByUserInfo(
                UserCenter.getInstance().getUserInfo(),
                GestureEditActivity_test.this, false);
        AppUtil.setforgetPass(GestureEditActivity_test.this, false);
        // When opened from AccountSettingActivity, both screens close and the toast goes to that
        // parent. Otherwise the parent context gets the toast and the login screen.
        if (getParentContext() instanceof AccountSettingActivity) {
            // 从账号设置画面跳转过来，连同该画面一起关闭
            AccountSettingActivity accountSettingActivity = (AccountSettingActivity) getParentContext();
            GestureEditActivity_test.this.finish();
            // 提示重新登录后设置
            DialogUtil.showToast(GestureEditActivity_test.this.getParentContext(),
                    "手势密码错误5次，请重新登录设置");
            accountSettingActivity.finish();
        } else {
            // 其他画面跳转过来
            Context contextWeakReference = getParentContext();
            // 跳转到登录界面，提示重新登录后设置
            DialogUtil.showToast(contextWeakReference,
                    "手势密码错误5次，请重新登录设置");
            UserCenter.getInstance().showLogin(contextWeakReference);
           GestureEditActivity_test.this.finish();
        }
	}
}
