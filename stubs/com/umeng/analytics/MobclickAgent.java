// Stand-in for the Umeng analytics SDK: records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Pending statistics are not saved before a kill, unlike Umeng's onKillProcess.
 */
public class MobclickAgent {

	/** A screen came to the front. */
	public static void onResume(Context context) {
	}

	/** A screen left the front. */
	public static void onPause(Context context) {
	}

	/** The process is about to be killed. */
	public static void onKillProcess(Context context) {
	}
}
