/*
 * Every subclass reports its resume and pause to MobclickAgent; a subclass that overrides onResume
 * or onPause must call super to keep the reports.
 */
package com.ralvezo.huzhumaifang.activity.base;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's activities: reports each screen's resume and pause to the analytics agent.
 */
public class NdAnalyticsActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
