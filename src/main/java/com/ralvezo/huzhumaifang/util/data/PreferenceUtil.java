/*
 * Typed getters and setters for string, boolean and integer values in one private preference file.
 * Every method first resolves the SharedPreferences through getPreferences. It then reads with the
 * caller's default, or writes with a synchronous commit.
 */
package com.ralvezo.huzhumaifang.util.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;

/**
 * All app settings live in one SharedPreferences file. A null context falls back to
 * HuzhuHouseApp.mCtx; when that is null too, reads return the default and writes do nothing.
 */
public class PreferenceUtil {
	/**
	 * The file name: changing it leaves every saved setting behind in the old file.
	 */
	private static final String PREF_NAME = "hzmf_preference";

	/** 省流量模式默认关闭 */
	public static final boolean DEFAULT_SAVE_FLOW_MODE = false;

	/**
	 * MODE_PRIVATE makes the file readable only by this app.
	 */
	private static SharedPreferences getPreferences(Context context) {
		if (context == null) {
			context = HuzhuHouseApp.mCtx;
		}
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return defValue;
		}
		// A value stored under key with another type makes SharedPreferences throw
		// ClassCastException, and this method does not catch it.
		return sp.getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = getPreferences(context);
		if (sp != null) {
			// commit writes to disk before it returns, so the value is saved when the call ends
			// but the calling thread waits. Its success flag is ignored.
			sp.edit().putString(key, value).commit();
		}
	}

	/**
	 * A missing key gives false.
	 */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return defValue;
		}
		return sp.getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = getPreferences(context);
		if (sp != null) {
			sp.edit().putBoolean(key, value).commit();
		}
	}

	/**
	 * There is no two-argument integer getter, so callers always pass their own default.
	 */
	public static int getInteger(Context context, String key, int defValue) {
		SharedPreferences sp = getPreferences(context);
		if (sp == null) {
			return defValue;
		}
		return sp.getInt(key, defValue);
	}

	public static void putInteger(Context context, String key, int value) {
		SharedPreferences sp = getPreferences(context);
		if (sp != null) {
			sp.edit().putInt(key, value).commit();
		}
	}
}
