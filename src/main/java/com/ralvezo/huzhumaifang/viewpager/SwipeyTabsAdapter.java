/*
 * Supplies tab buttons for a swipey tab strip by inflating one tab_swipey layout per title. The
 * titles come from a copied list, from resource ids resolved through the activity, or from a
 * caller's array used as is.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.app.Activity;
import android.view.View;

import com.ralvezo.huzhumaifang.R;

import java.util.List;

public class SwipeyTabsAdapter implements SwipeyTabsView.TabsAdapter {

	private String[] mTitles = { "CATEGORIES", "FEATURED", "TOP PAID", "TOP FREE", "TOP GROSSING" };
	private Activity mContext;

	/**
	 * Copies the list into a new array, so later changes to the list do not reach the tabs.
	 */
	public SwipeyTabsAdapter(Activity ctx,List<String> mTitleList) {
		this.mContext = ctx;
		mTitles = new String[mTitleList.size()];
		for (int i = 0; i < mTitleList.size(); i++) {
			mTitles[i] = mTitleList.get(i);
		}
	}

	public SwipeyTabsAdapter(Activity ctx, int[] titles) {
		this.mContext = ctx;
		mTitles = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			mTitles[i] = ctx.getString(titles[i]);
		}
	}

	public SwipeyTabsAdapter(Activity ctx, String[] titles) {
		this.mContext = ctx;
		// The caller's array is kept, not copied, so later edits to it show up in tabs built
		// afterwards.
		mTitles = titles;
	}

	@Override
	public View getView(int position) {
		SwipeyTabButton tab = (SwipeyTabButton) mContext.getLayoutInflater().inflate(R.layout.tab_swipey, null);
		// A position past the titles gets an untitled tab rather than an exception.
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
