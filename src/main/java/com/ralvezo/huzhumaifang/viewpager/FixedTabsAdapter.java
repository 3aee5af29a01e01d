/*
 * Turns string resource ids or plain titles into tab views for SwipeyTabsView.TabsAdapter. Each
 * getView call inflates R.layout.tab_fixed, casts it to FixedTabButton and sets the title at that
 * position.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.app.Activity;
import android.view.View;

import com.ralvezo.huzhumaifang.R;

/**
 * Tab adapter of FixedTabsView: one FixedTabButton per title, in page order.
 */
public class FixedTabsAdapter implements SwipeyTabsView.TabsAdapter {

	private String[] mTitles;
	private Activity mContext;

	public FixedTabsAdapter(Activity ctx, int[] titles) {
		this.mContext = ctx;
		mTitles = new String[titles.length];
		for (int i = 0; i < titles.length; i++) {
			// Titles are resolved once here, so the count and texts stay fixed after construction.
			mTitles[i] = ctx.getString(titles[i]);
		}
	}

	public FixedTabsAdapter(Activity ctx, String[] titles) {
		this.mContext = ctx;
		// The given array is kept as is, so later changes to it show in the tabs.
		mTitles = titles;
	}

	@Override
	public View getView(int position) {
		// Inflates a new view on every call; with a null parent the layout's root layout params
		// are not applied.
		FixedTabButton tab = (FixedTabButton) mContext.getLayoutInflater().inflate(R.layout.tab_fixed, null);
		tab.setText(mTitles[position]);
		return tab;
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

}
