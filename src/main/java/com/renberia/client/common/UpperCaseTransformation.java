/*
 * Shows lowercase Latin letters in upper case by mapping each LOWER[i] to UPPER[i], so the two
 * arrays must stay the same length and order.
 */
package com.renberia.client.common;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框小写字母显示为大写。只改变显示，输入框里的文字仍是原样。
 */
public class UpperCaseTransformation extends ReplacementTransformationMethod {

	/**
	 * Only these 26 letters are mapped; all other characters are shown as typed.
	 */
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
