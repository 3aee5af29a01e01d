/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lower-case hex characters. Each
 * call gets its own MessageDigest, so encode keeps no state between calls.
 */
package com.ralvezo.huzhumaifang.util.code;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具
 */
public class MD5Util {

	/**
	 * 通过MD5生成32位字串: the lower-case hex MD5 of the UTF-8 bytes of str.
	 */
	public static String encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first. The mask removes the sign
				// bits that shifting a negative byte brings in, so 0xA5 gives "a" and then "5".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides MD5.
			throw new IllegalStateException(e);
		}
	}
}
