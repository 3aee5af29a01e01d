// Stand-in for the Umeng social SDK: an image to share, here a drawable of the app.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int mResId;

	public UMImage(Context context, int resId) {
		mResId = resId;
	}
}
