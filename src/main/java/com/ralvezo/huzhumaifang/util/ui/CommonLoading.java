/*
 * Wraps one lazily created LoadingViewDialog per instance: showLoading builds it on first use,
 * sets text only when non-empty so earlier text stays, then shows it; hideLoading cancels it if it
 * exists.
 */
package com.ralvezo.huzhumaifang.util.ui;

import android.content.Context;
import android.text.TextUtils;

import com.ralvezo.huzhumaifang.view.LoadingViewDialog;

public class CommonLoading {
	private Context mContext;
	private LoadingViewDialog mLoading;
	
	public CommonLoading(Context context){
		this.mContext = context;
	}
	
	public void showLoading(){
		showLoading("");
	}
	
	public void showLoading(String content){
		if(mContext != null){
			if(mLoading == null){
				mLoading = new LoadingViewDialog(mContext);
			}
			if(!TextUtils.isEmpty(content)){
				mLoading.setLoadingText(content);
			}
			mLoading.show();
		}
	}
	
	public void hideLoading(){
		if(mContext != null && mLoading != null){
			mLoading.cancel();	
		}
	}
}
