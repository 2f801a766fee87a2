/*
 * Stores and reads per-user gesture-unlock settings in one SharedPreferences file: the encrypted
 * gesture, the slide-switch state and the forgot-gesture flag. Each method opens that file into a
 * shared static field on first use, reads the current "username" from it, and appends that name to
 * a fixed prefix from Constants. Every value is therefore scoped to whichever user is stored under
 * "username" at call time. saveGesture encrypts through Blowfish and getPassWord decrypts with the
 * same key string; the other methods store plain booleans.
 */
package com.syvovio.superapp.gesture.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.syvovio.superapp.usercenter.Blowfish;

public class AppUtil {

	private static SharedPreferences sharedPreferences;

	/**
	 * Returns {width, height} in pixels of the default display, read through the window service.
	 */
	public static int[] getScreenDispaly(Context context) {
		int re[] = new int[2];
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		re[0] = windowManager.getDefaultDisplay().getWidth();
		re[1] = windowManager.getDefaultDisplay().getHeight();
		return re;
	}

	public static void saveGesture(Context context, String data) {
		// The first caller's Context opens the file into the static field, and every later call
		// reuses it.
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(
					Constants.SHARED_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// An absent username yields "", so the key falls back to the bare prefix.
		String name=sharedPreferences.getString("username", "");
		String password=new Blowfish("BLOWFISH_KEY_PLACEHOLDER").encryptString(data);
		editor.putString(Constants.SHARED_index+name, password);
		editor.commit();
	}

	public static String getPassWord(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(
					Constants.SHARED_NAME, 0);
		String name=sharedPreferences.getString("username", "");
		// "empt" marks that no gesture was stored; it is returned as-is without decryption, so
		// callers compare against it.
		String obj = sharedPreferences.getString(Constants.SHARED_index+name, "empt");
		if (!obj.equals("empt")) {
			return new Blowfish("BLOWFISH_KEY_PLACEHOLDER").decryptString(obj);
		} else {
			return obj;
		}
	}

	/**
	 * 功能：手势解锁的滑动开关的持久化方法。
	 * @param context 
	 * @param on
	 */
	public static void saveSlisdeSwitchStates(Context context,Boolean on) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(
					Constants.SHARED_NAME, 0);
		String name=sharedPreferences.getString("username", "");
	    
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Constants.SlideSwitch_STATES_index+name, on);
		editor.commit();
	}

	
	/**
	 * 功能：手势解锁的滑动开关的持久化方法。
	 * @param context
	 * @return
	 */
	public static Boolean getSlisdeSwitchStates(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(
					Constants.SHARED_NAME, 0);
		String name=sharedPreferences.getString("username", "");
		// Defaults to false, meaning gesture unlock is off, when nothing was saved for this user.
		return sharedPreferences.getBoolean(Constants.SlideSwitch_STATES_index+name,
				false);
	}

	/**
	 * 功能：保存当前用户的“忘记手势密码”标记。
	 * @param context
	 * @param bol
	 */
	public static void setforgetPass(Context context, Boolean bol) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(
					Constants.SHARED_NAME, 0);
		String name=sharedPreferences.getString("username", "");
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Constants.FORGET_PASS+name, bol);
		editor.commit();
	}

	
	/**
	 * 功能：读取当前用户的“忘记手势密码”标记。
	 * @param context
	 * @return
	 */
	public static Boolean getforgetPass(Context context) {
		if (sharedPreferences == null)
			sharedPreferences = context.getSharedPreferences(
					Constants.SHARED_NAME, 0);
		String name=sharedPreferences.getString("username", "");
		return sharedPreferences.getBoolean(Constants.FORGET_PASS+name, false);
	}
}
