/*
 * Static d, i and e mirror android.util.Log but check isDebug on every call, so a release build
 * outside developer mode writes nothing.
 */
package com.ralvezo.huzhumaifang.util.log;

import android.util.Log;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.data.SystemConst;

/**
 * Debug log wrapper. Messages are written only in developer mode or in a debuggable build.
 */
public class LogUtil {

	private static boolean isDebug() {
		// The check runs on every call and is not cached. The developer flag is tested first, so
		// the app check runs only when that flag is off.
		return SystemConst.Config.DEVELOPER_MODE || HuzhuHouseApp.isApkDebugable(HuzhuHouseApp.mCtx);
	}

	public static void d(String tag, String msg) {
		if (isDebug()) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug()) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug()) {
			Log.e(tag, msg);
		}
	}
}
