package com.syvovio.superapp.utility;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Password fields show each character as '*'.
 */
public class EditTextStyle extends PasswordTransformationMethod {

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new StarCharSequence(source);
	}

	private static class StarCharSequence implements CharSequence {
		private final CharSequence source;

		StarCharSequence(CharSequence source) {
			this.source = source;
		}

		@Override
		public int length() {
			return source.length();
		}

		@Override
		public char charAt(int index) {
			return '*';
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return new StarCharSequence(source.subSequence(start, end));
		}

		@Override
		public String toString() {
			char[] stars = new char[length()];
			java.util.Arrays.fill(stars, '*');
			return new String(stars);
		}
	}
}
