/*
 * Shared constants for the gesture lock: point drawing states, the SharedPreferences file name and
 * key prefixes that AppUtil joins with a username.
 */
package com.syvovio.superapp.gesture.common;

public class Constants {
	public static final int POINT_STATE_NORMAL = 0; // 正常状态 （未选中）
	public static final int POINT_STATE_SELECTED = 1; // 选中状态
	public static final int POINT_STATE_WRONG = 2; // 错误状态

	public final static String SHARED_NAME = "userInfo";
	public final static String FORGET_PASS = "forget_pass";
	/**
	 * For example, user "bob" keeps his gesture under "gesturbob".
	 */
	public final static String SHARED_index = "gestur";
	public final static String SlideSwitch_STATES = "user_gestur";
	public final static Boolean SlideSwitch_STATES_ON = true; // 手势解锁开启
	public final static Boolean SlideSwitch_STATES_OFF = false; // 手势解锁关闭
	public final static String SlideSwitch_STATES_index = "SlideSwitch_states";

}
