// Stand-in for the Umeng social SDK: the base of the platforms' single sign-on handlers.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	private final int mRequestCode;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	/** The request code the platform's sign-in screen answers with. */
	public int getRequestCode() {
		return mRequestCode;
	}

	/**
	 * Adds the platform to the SDK. The stand-in's share panel offers every platform set with
	 * setPlatforms, so there is nothing to add.
	 */
	public void addToSocialSDK() {
	}

	/**
	 * Takes the answer of the platform's sign-in screen. The stand-in opens no such screen, since
	 * doOauthVerify reports at once, so there is nothing to take.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
