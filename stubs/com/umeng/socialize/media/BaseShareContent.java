// Stand-in for the Umeng social SDK: what is shared to one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	private String mShareContent;
	private String mTitle;
	private String mTargetUrl;

	public void setShareContent(String shareContent) {
		mShareContent = shareContent;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** The page the shared item opens. */
	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}
}
