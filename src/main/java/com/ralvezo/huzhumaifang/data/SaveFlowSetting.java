/*
 * Holds process-wide flags that decide whether to use low-traffic images: a saved user preference
 * and whether Wi-Fi is on. initSetting loads both, the setters keep them current, and needSaveFlow
 * combines them.
 */
package com.ralvezo.huzhumaifang.data;

import android.content.Context;

import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;

/**
 * 省流量设置
 */
public class SaveFlowSetting {
	private static boolean saveFlowMode;
	private static boolean wiFiAvaiable;

	/**
	 * 初始化省流量的信息
	 */
	public static void initSetting(Context context) {
		saveFlowMode = PreferenceUtil.getBoolean(context, "SAVE_FLOW_MODE", PreferenceUtil.DEFAULT_SAVE_FLOW_MODE);
		wiFiAvaiable = TelephoneUtil.isWifiEnable(context);
	}

	public static boolean isWiFiAvaiable() {
		return wiFiAvaiable;
	}

	/**
	 * 是否需要加载省流量图片
	 */
	public static boolean needSaveFlow() {
		// True only when the mode is on and Wi-Fi is off; for example, mode on with Wi-Fi on gives
		// false.
		return saveFlowMode && !wiFiAvaiable;
	}

	/**
	 * 需要设置省流量模式
	 */
	public static void setSaveFlowMode(boolean mode) {
		saveFlowMode = mode;
	}

	public static void setWiFiAvaiable(boolean aviable) {
		wiFiAvaiable = aviable;
	}

	public static int relpaceDefault(int resId) {
		return resId;
	}
}
