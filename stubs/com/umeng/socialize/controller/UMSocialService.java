// Stand-in for the Umeng social SDK: shares and signs in without showing or fetching anything.
// Each call reports back through its listener as the real SDK does once the user has completed it.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.Locale;

/**
 * Listeners hear each call before it returns, never onError or onCancel, unlike the Umeng SDK,
 * which answers after its own screens.
 */
public class UMSocialService {
	/** The SDK's status code of a call that succeeded. */
	private static final int ST_CODE_SUCCESSED = 200;

	private final SocializeConfig mConfig = new SocializeConfig();
	private final SocializeEntity mEntity = new SocializeEntity();
	/** Counts sign-ins, so that each one gets its own access token. */
	private int mOauthCount = 0;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** The default share text. No panel is shown, so it is not kept. */
	public void setShareContent(String content) {
	}

	/** The share content of one platform. No panel is shown, so it is not kept. */
	public void setShareMedia(BaseShareContent media) {
	}

	/**
	 * Opens the share panel. The user is taken to pick the first platform set with setPlatforms,
	 * and the share succeeds.
	 */
	public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		SHARE_MEDIA[] platforms = mConfig.getPlatforms();
		if (platforms.length > 0) {
			listener.onComplete(platforms[0], ST_CODE_SUCCESSED, mEntity);
		}
	}

	/**
	 * Signs in with a platform. The user is taken to accept, so the listener gets the platform's
	 * uid for this client, a new access token and its lifetime in seconds.
	 */
	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		mOauthCount++;
		String uid = platform.name().toLowerCase(Locale.ROOT) + "-user";
		Bundle value = new Bundle();
		value.putString("uid", uid);
		// A first sign-in here with a platform named QQ gets token qq-user-token-1, not one issued
		// by QQ.
		value.putString("access_token", uid + "-token-" + mOauthCount);
		value.putString("expires_in", "86400");
		listener.onComplete(value, platform);
	}

	/** Forgets the stored authorization of a platform; this always succeeds. */
	public void deleteOauth(Context context, SHARE_MEDIA platform,
			SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		listener.onComplete(ST_CODE_SUCCESSED, mEntity);
	}
}
