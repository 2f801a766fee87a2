package com.syvovio.superapp.usercenter;

/**
 * Results of UserCenter's account actions (SMS code, registration, password, phone).
 * The int results are 1 for yes/success, 0 for no/failure and -1 for a network error.
 */
public interface OnUserEditLisener {
	void onGetSms(String phone, boolean success);

	/** code is the server's reply code on an answer. */
	void onPwdChange(String code, boolean success);

	void onRegisterLisener(String phone, boolean success);

	/** result 1: the phone is registered already; 0: it is not. */
	void onCheckPhoneExist(String phone, int result);

	void onCheckAuthcode(String phone, int result);

	void onPwdChangeByphone(String phone, boolean success);

	void onBindNewPhone(int result, String code);
}
