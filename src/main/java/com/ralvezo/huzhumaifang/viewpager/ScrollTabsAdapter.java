/*
 * Supplies tab buttons for a swipey tab strip by inflating one tab_scroll layout per title, each
 * with a fixed width so that at most five tabs share the screen width. Titles come from the
 * default array, from resource ids resolved through the activity, or from a caller's string array.
 * setTitles can swap them later, and getCount follows whatever array is current.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.util.ui.ScreenUtil;

public class ScrollTabsAdapter implements SwipeyTabsView.TabsAdapter {

	private String[] mTitles = { "POSTS", "ABOUT", "PHOTOS" };
	private Activity mContext;
	/**
	 * Pixel width given to every tab; the Activity-only constructor leaves it at 0.
	 */
	private int tab_width=0;
	public ScrollTabsAdapter(Activity ctx) {
		this.mContext = ctx;
	}

	public ScrollTabsAdapter(Activity ctx, int[] titles) {
		this.mContext = ctx;
		// On a 1080 px screen, 3 titles give 360 px tabs and 8 titles give 216 px tabs, so five
		// fit on screen and the rest scroll.
		if(titles!=null&&titles.length>5){
			tab_width=ScreenUtil.getScreenWidth(mContext)/5;
		}else if(titles!=null){
			tab_width=ScreenUtil.getScreenWidth(mContext)/titles.length;
		}else{
			tab_width=ScreenUtil.getScreenWidth(mContext)/5;
		}
		if (titles != null) {
			this.mTitles = new String[titles.length];
			for (int i = 0; i < titles.length; i++) {
				mTitles[i] = ctx.getString(titles[i]);
			}
		}
	}

	/**
	 * Tab widths as in the int[] constructor. The caller's array is used directly, so later edits
	 * to it show up in the tabs.
	 */
	public ScrollTabsAdapter(Activity ctx, String[] titles) {
		this.mContext = ctx;
		mTitles = titles;
		tab_width=ScreenUtil.getScreenWidth(mContext)/Math.min(titles.length, 5);
	}
	
	public void setTitles(String[] titles){
		this.mTitles = titles;
	}

	@Override
	public View getView(int position) {
		SwipeyTabButton tab = (SwipeyTabButton) mContext.getLayoutInflater().inflate(R.layout.tab_scroll, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(tab_width, ViewGroup.LayoutParams.MATCH_PARENT);
		tab.setLayoutParams(params);
		// A position past the titles still returns a tab, just without text.
		if (position < mTitles.length) {
			tab.setText(mTitles[position]);
		} 
		return tab;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

}
