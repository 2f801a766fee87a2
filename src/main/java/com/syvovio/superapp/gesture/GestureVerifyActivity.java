/*
 * Verifies a drawn gesture against the stored one, either to unlock or, when the "openEdt" extra
 * is true, to allow setting a new gesture in GestureEditActivity. setUpViews reads the stored key
 * and closes the screen on "empt". It shows the saved username with its middle digits masked, then
 * builds the drawing view, whose success and failure callbacks carry the logic. Wrong drawings are
 * counted in wrong_coun until the fifth triggers worong5, which wipes the gesture and session and
 * routes the user to login. The forgot and other-account links both end in the login dialog and
 * close this screen.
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
import com.syvovio.superapp.usercenter.Blowfish;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;

/**
 * 验证手势密码
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener {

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
	
	private ImageView mTextCancel;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private TextView mLockIndicator;
	
	/**
	 * Set by getopend from the "openEdt" extra; true means the old gesture is being checked before
	 * an edit.
	 */
	private boolean open;
	
	// 密码输入错误次数
	private int wrong_coun;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_vif);
		// Runs before setUpViews, which branches on open for the title, tip and link visibility.
		getopend();
		// 初始化控件
		setUpViews();
		// 初始化事件
		setUpListeners();
	}
	
	public void getopend(){
		 open = getIntent().getBooleanExtra("openEdt", false);
	}

	
	private void setUpViews() {
		mTextTitle=(TextView) findViewById(R.id.text_title);
		mTextCancel = (ImageView) findViewById(R.id.text_cancel);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mTextReset.setOnClickListener(this);
		mTextReset.setText("忘记手势密码");
		mTextReset1= (TextView) findViewById(R.id.text_reset1);
		mTextReset1.setText("其他账号");
		mTextReset1.setOnClickListener(this);
		mTextReset1.setVisibility(View.VISIBLE);
		mTextReset.setClickable(false);
		mLockIndicator = (TextView) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextTip.setText("输入手势密码");
		if(!open){
			mTextTitle.setText("手势密码解锁");
			mTextReset1.setVisibility(View.VISIBLE);
			mTextReset.setVisibility(View.VISIBLE);
		}else{
			// In edit mode the tip asks for the old gesture instead of the generic prompt.
			mTextTip.setText("绘制旧密码");
			mTextTitle.setText("原手势密码");
			mTextReset1.setVisibility(View.GONE);
			mTextReset.setVisibility(View.GONE);
		}
		mTextTip.setTextSize(18);
		
		
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		
		String key=AppUtil.getPassWord(GestureVerifyActivity.this);
		// worong5 stores "empt" after five failures; on this value the screen toasts and finishes,
		// returning before the drawing view exists.
		if(key.equals("empt")){
			DialogUtil.showToast(GestureVerifyActivity.this, "没有获取到手势密码");
			GestureVerifyActivity.this.finish();
			return;
			
		}
		final SharedPreferences settings = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);

		String userS = (settings.getString("username", ""));
		String appartment = "";
		// Names of 7 or more characters keep characters 0 to 2, get "****" and then everything
		// from index 7: "12345678901" becomes "123****8901", and "1234567" becomes "123****".
		// Shorter names are shown unchanged.
		if (userS.length() >= 7) {
			// 手机号码掩码处理
			appartment=userS.substring(0, userS.length()-userS.substring(3).length());
			userS = appartment								
					+ "****"
					+userS.substring(7);
		}
		mLockIndicator.setText(userS);
		
		
		
		
		
// 输入密码校验
mGestureContentView = new GestureContentView(GestureVerifyActivity.this, true, key,
		new GestureDrawline.GestureCallBack() {
	
	

	@Override
	public void checkedSuccess() {
		// Unlock mode clears the line; edit mode opens GestureEditActivity. Both then finish this
		// screen.
		if(!open){
			// 解锁成功
			mGestureContentView.clearDrawlineState(0L);
			SharedPreferences settings = getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);

			final String storedPassword = (settings.getString("password", ""));
			Blowfish blowfish = new Blowfish("BLOWFISH_KEY_PLACEHOLDER");
			String password = blowfish.decryptString(storedPassword);
		}
		else{
			//解锁成功，跳转到密码修改的画面
			Intent intent=new Intent(GestureVerifyActivity.this,GestureEditActivity.class);
			startActivity(intent);
		}
		GestureVerifyActivity.this.finish();
	}
	

	@Override
	public void checkedFail() {
		// Leaves the wrong drawing visible for 500 ms before clearing it.
		mGestureContentView.clearDrawlineState(500L);
		mTextTip.setVisibility(View.VISIBLE);
		wrong_coun++;
		// The remaining-tries count falls from 4 on the first failure to 0 on the fifth. At that
		// point wrong_coun is 5, above 4, so worong5 runs instead of the shake.
		int Count = 5 - wrong_coun;
		mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误，还能输入"
				+ Count + "次</font>"));
		if (wrong_coun > 4) {
			worong5();
		} else {
			// 左右移动动画
			Animation shakeAnimation = AnimationUtils.loadAnimation(
					GestureVerifyActivity.this, R.anim.shake);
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
	// The forget flag is set only for the forgot link; the other-account link goes straight to the
	// login dialog.
	AppUtil.setforgetPass(GestureVerifyActivity.this, true);
	dologinDialog();
	break;
	case R.id.text_reset1:
		dologinDialog();
		break;
}
}

private boolean isInputPassValidate(String inputPassword) {
	// Rejects null, empty or fewer than 4 characters: "abc" fails, "abcd" passes.
	if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
		return false;
	}

	return true;
}

@Override
public void onBackPressed() {
	GestureVerifyActivity.this.finish();
	
}

public void dologinDialog() {
	// The login dialog is shown on the parent context because this activity finishes right after.
	UserCenter.getInstance().showLoginDialog(GestureVerifyActivity.this.getParentContext());
	 GestureVerifyActivity.this.finish();
}
// 手势密码错误5次
public void worong5() {
    // Saving "empt" makes the next visit stop at the missing-gesture check in setUpViews.
    AppUtil.saveGesture(GestureVerifyActivity.this,"empt");
    // 手势密码状态保存
    AppUtil.saveSlisdeSwitchStates(GestureVerifyActivity.this, false);
    // 手势密码忘记状态保存
    AppUtil.setforgetPass(GestureVerifyActivity.this, false);
    // 登出
    UserCenter.getInstance().loginOut();
    LoginUtil.hasLoginByUserInfo(
            UserCenter.getInstance().getUserInfo(),
            GestureVerifyActivity.this, false);
    AppUtil.setforgetPass(GestureVerifyActivity.this, false);
    // When the parent is AccountSettingActivity, it is closed too and shows the toast. Any other
    // parent gets the toast and the login screen before this activity finishes.
    if (getParentContext() instanceof AccountSettingActivity) {
        // 从账号设置画面跳转过来，连同该画面一起关闭
        AccountSettingActivity accountSettingActivity = (AccountSettingActivity) getParentContext();
        GestureVerifyActivity.this.finish();
        // 提示重新登录后设置
        DialogUtil.showToast(GestureVerifyActivity.this.getParentContext(),
                "手势密码错误5次，请重新登录设置");
        accountSettingActivity.finish();
    } else {
        // 其他画面跳转过来
        Context contextWeakReference = getParentContext();
        // 跳转到登录界面，提示重新登录后设置
        DialogUtil.showToast(contextWeakReference,
                "手势密码错误5次，请重新登录设置");
        UserCenter.getInstance().showLogin(contextWeakReference);
        GestureVerifyActivity.this.finish();
    }
}
}
