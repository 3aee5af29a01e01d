/*
 * Formats epoch milliseconds as a date with hours and minutes in the device's default time zone.
 */
package com.ralvezo.huzhumaifang.util.content;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * The display text of a moment, e.g. "2015-06-01 14:05", in the same form as the times the
	 * server sends for posts, comments, replies and chats.
	 */
	public static String getTime(long millis) {
		// A new formatter is made on each call, which keeps the method usable from any thread
		// because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
