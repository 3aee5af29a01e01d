// Stand-in for the Baidu push SDK: binds to no push service.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * No bind result ever reaches the app, unlike the Baidu SDK's startWork.
 */
public class PushManager {

	/** Starts the push service for the given login type and api key. */
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
