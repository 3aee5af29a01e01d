/*
 * Finds the root of a removable storage volume. It walks the app's per-volume external files
 * directories and skips the primary one. Any exception is printed and the method returns null.
 */
package com.ralvezo.huzhumaifang.util.content;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储卡信息
 */
public class StorageUtil {

	/**
	 * The root path of a mounted secondary (removable) SD card, or null when there is none.
	 */
	public static String getExternalSdCard(Context context) {
		try {
			File[] dirs = context.getExternalFilesDirs(null);
			// Index 0 is the primary external storage; later entries are secondary volumes.
			for (int i = 1; i < dirs.length; i++) {
				File dir = dirs[i];
				if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
					continue;
				}
				String path = dir.getAbsolutePath();
				// Cuts off the app-specific suffix so only the volume root is left. A path that
				// lacks this part, or starts with it (index 0), is returned whole.
				int index = path.indexOf("/Android/data/");
				return index > 0 ? path.substring(0, index) : path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
