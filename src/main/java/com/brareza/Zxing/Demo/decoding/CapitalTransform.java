package com.brareza.Zxing.Demo.decoding;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters of an SN entry in upper case; the text itself keeps what was typed.
 */
public class CapitalTransform extends ReplacementTransformationMethod {
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
