package com.syvovio.superapp.usercenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * The H5 page's account actions (phone check, SMS code, code check, registration, reset password,
 * new phone) on UserCenter. Each result goes to the handler as a message whose obj is the result
 * code: "0x0000" success, "0x1012" phone already registered, "0" wrong code, "-1" failure or
 * network error. Registration sends what 4 with a map of "code", "phone" and "pass", so the
 * handler can log the new account in.
 */
public class RegisterUtils {
	public static final int MSG_PHONE_EXIST = 1;
	public static final int MSG_GET_SMS = 2;
	public static final int MSG_CHECK_AUTHCODE = 3;
	public static final int MSG_REGISTER = 4;
	public static final int MSG_RESET_PASSWORD = 5;
	public static final int MSG_BIND_NEW_PHONE = 6;
	public static final int MSG_MODIFY_LOCAL_PHONE = 7;

	private static final String SUCCESS = "0x0000";
	private static final String PHONE_EXIST = "0x1012";
	private static final String FAILURE = "-1";

	private Activity mActivity;
	private Handler mHandler;
	private String mPassword;

	private OnUserEditLisener mLisener = new OnUserEditLisener() {
		@Override
		public void onGetSms(String phone, boolean success) {
			send(MSG_GET_SMS, success ? SUCCESS : FAILURE);
		}

		@Override
		public void onPwdChange(String code, boolean success) {
		}

		@Override
		public void onRegisterLisener(String phone, boolean success) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("code", success ? SUCCESS : FAILURE);
			map.put("phone", phone);
			map.put("pass", mPassword);
			send(MSG_REGISTER, map);
		}

		@Override
		public void onCheckPhoneExist(String phone, int result) {
			send(MSG_PHONE_EXIST, result == 1 ? PHONE_EXIST : result == 0 ? SUCCESS : FAILURE);
		}

		@Override
		public void onCheckAuthcode(String phone, int result) {
			send(MSG_CHECK_AUTHCODE, result == 1 ? SUCCESS : result == 0 ? "0" : FAILURE);
		}

		@Override
		public void onPwdChangeByphone(String phone, boolean success) {
			send(MSG_RESET_PASSWORD, success ? SUCCESS : FAILURE);
		}

		@Override
		public void onBindNewPhone(int result, String code) {
			send(MSG_BIND_NEW_PHONE, result == -1 ? FAILURE : code);
		}
	};

	public RegisterUtils(Activity activity, Handler handler) {
		this.mActivity = activity;
		this.mHandler = handler;
	}

	public void CheckPhoneExist(String phone) {
		UserCenter.getInstance().checkPhoneExist(phone, mLisener);
	}

	public void getSMS(String phone) {
		UserCenter.getInstance().getSMS(phone, mLisener);
	}

	public void checkAuthcode(String phone, String authCode) {
		UserCenter.getInstance().checkAuthcode(phone, authCode, mLisener);
	}

	public void register(String phone, String authCode, String pwd) {
		mPassword = pwd;
		UserCenter.getInstance().register(phone, authCode, pwd, mLisener);
	}

	public void changePwdByPhone(String phone, String authCode, String pwd) {
		UserCenter.getInstance().changePwdByPhone(phone, authCode, pwd, mLisener);
	}

	public void bindNewPhone(String phone, String authCode) {
		UserCenter.getInstance().bindNewPhone(phone, authCode, mLisener);
	}

	/**
	 * After the page changed the account's phone: the user and the stored account go by the new
	 * number from now on.
	 */
	public void modifyLocalPhone(String newPhone, String oldPhone) {
		UserCenter.getInstance().getUserInfo().phone = newPhone;
		UserInfoInStorage old = LoginUtil.getUserByName(oldPhone, mActivity);
		if (old != null) {
			LoginUtil.storingUserInfo(newPhone, old.getPassword(), old.getSavePSW(),
					old.getNeedAutoLogin(), mActivity);
		}
		LoginUtil.hasLogin(newPhone, mActivity, UserCenter.getStatus() == UserCenter.STATUS.ON_LIEN);
		send(MSG_MODIFY_LOCAL_PHONE, SUCCESS);
	}

	private void send(int what, Object obj) {
		Message msg = mHandler.obtainMessage(what, obj);
		mHandler.sendMessage(msg);
	}
}
