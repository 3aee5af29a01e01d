// Stand-in for the Umeng social SDK: the WeChat handler, for friends or for moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean mToCircle = false;

	/** appId and appSecret are the app's keys with WeChat; the stand-in needs neither. */
	public UMWXHandler(Context context, String appId, String appSecret) {
		super(5654);
	}

	/** True for sharing to moments (the circle) instead of to a friend. */
	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}
}
