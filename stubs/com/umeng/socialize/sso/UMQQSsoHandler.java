// Stand-in for the Umeng social SDK: the QQ single sign-on handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	/** appId and appKey are the app's keys with QQ; the stand-in needs neither. */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5652);
	}
}
