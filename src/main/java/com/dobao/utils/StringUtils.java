/*
 * Tests for null or zero length; a string of spaces counts as non-empty.
 */
package com.dobao.utils;

public class StringUtils {
	public static boolean isStringEmpty(String mStr) {
		return mStr == null || mStr.length() == 0;
	}
}
