package com.syvovio.superapp.utility;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Small helpers of the account screens.
 */
public class CommonUtil {

	/**
	 * Hides the characters from start (inclusive) to end (exclusive) behind the mask, one mask per
	 * character: ("13812345678", 3, 7, "*") gives "138****5678". Null gives "".
	 */
	public static String secrecyPhoneNumber(String phone, int start, int end, String mask) {
		if (phone == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phone.length(); i++) {
			if (i >= start && i < end) {
				sb.append(mask);
			} else {
				sb.append(phone.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Focuses the field and opens the soft keyboard for it.
	 */
	public static void showKeyBoard(Activity activity, EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
