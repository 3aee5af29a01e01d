/*
 * Looks up the name of the current process by matching this process's id against the running app
 * processes that ActivityManager reports.
 */
package com.ralvezo.huzhumaifang.util.data;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统进程信息
 */
public class SystemUtil {

	/**
	 * The name of the process this code runs in, or null when it is not found.
	 */
	public static String getCurProcessName(Context context) {
		// The id of the calling process, used below to pick the matching entry. No match gives
		// null.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}
}
