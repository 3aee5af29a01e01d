/*
 * Turns a plain-text password into its hex MD5 form by delegating to MD5Util.encode. A null
 * password throws inside encode.
 */
package com.ralvezo.huzhumaifang.util.data;

import com.ralvezo.huzhumaifang.util.code.MD5Util;

/**
 * 密码加密
 */
public class EncodeUtil {

	/**
	 * The password as the server stores it: the 32-char lower-case hex MD5 of the plain text.
	 * The same input always gives the same output.
	 */
	public static String PwdEncryption(String pwd) {
		return MD5Util.encode(pwd);
	}
}
