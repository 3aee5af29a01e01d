// Stand-in for the Umeng social SDK: the QZone single sign-on handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	/** appId and appKey are the app's keys with QQ; the stand-in needs neither. */
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5653);
	}
}
