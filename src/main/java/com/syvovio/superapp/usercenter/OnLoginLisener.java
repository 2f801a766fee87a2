package com.syvovio.superapp.usercenter;

/**
 * Told of each login status change by UserCenter (on the main thread).
 */
public interface OnLoginLisener {
	void onLoginStatusChange(UserCenter.STATUS status);
}
