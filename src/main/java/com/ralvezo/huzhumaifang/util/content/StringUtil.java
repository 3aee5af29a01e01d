/*
 * Thin static wrappers around String: formatting with the default locale, and a test for null or
 * empty. A string of only spaces does not count as empty.
 */
package com.ralvezo.huzhumaifang.util.content;

/**
 * 字符串工具
 */
public class StringUtil {

	public static String format(String format, Object... args) {
		return String.format(format, args);
	}

	/**
	 * True for null and for "".
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
