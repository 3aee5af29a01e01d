// Stand-in for the Umeng update SDK: checks for no update and shows no dialog.
package com.umeng.update;

import android.content.Context;

/**
 * setDefault is empty, unlike the Umeng agent, which restores its default update settings.
 */
public class UmengUpdateAgent {

	/** Resets the update options to their defaults. */
	public static void setDefault() {
	}

	/** Looks for a newer version of the app; the stand-in never finds one. */
	public static void update(Context context) {
	}
}
