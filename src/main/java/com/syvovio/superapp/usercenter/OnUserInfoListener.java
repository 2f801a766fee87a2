package com.syvovio.superapp.usercenter;

/**
 * Results of UserCenter.requestUserInfo and editUserInfo.
 */
public interface OnUserInfoListener {
	void onGetUserInfo(UserInfo info);

	void onEditUserInfo(UserInfo info);

	void onUserInfoFailure();
}
