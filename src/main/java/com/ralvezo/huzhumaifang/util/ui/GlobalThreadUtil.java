/*
 * Posts runnables, at once or after a delay in milliseconds, to one shared static Handler made by
 * init; that Handler binds to the Looper of the thread calling init, and before init every post is
 * dropped.
 */
package com.ralvezo.huzhumaifang.util.ui;

import android.os.Handler;

public class GlobalThreadUtil {
	private static Handler innerMainThreadHandler;

	public static void init() {
		innerMainThreadHandler = new Handler();
	}

	public static void runInMainThread(Runnable runnable) {
		try {
			if(innerMainThreadHandler != null){
				innerMainThreadHandler.post(runnable);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void runInMainThread(Runnable runnable,long time) {
		try {
			if(innerMainThreadHandler != null){
				innerMainThreadHandler.postDelayed(runnable, time);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
