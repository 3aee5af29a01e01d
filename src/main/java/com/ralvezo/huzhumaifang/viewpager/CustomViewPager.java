/*
 * A LazyViewPager that only adds the flag mIsCanScroll, which starts true and which this class
 * exposes through getIsCanScroll.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.content.Context;
import android.support.v4.view.LazyViewPager;
import android.util.AttributeSet;

/**
 * The lazy pager behind the tab strips (FixedTabsView, ScrollTabsView).
 */
public class CustomViewPager extends LazyViewPager {

	/** Whether tab clicks may change the page. */
	private boolean mIsCanScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean getIsCanScroll() {
		return mIsCanScroll;
	}
}
