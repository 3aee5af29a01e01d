/*
 * Contract for a page indicator bound to a LazyViewPager, optionally at a start page, that can be
 * refreshed, moved to an item and can forward page events.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.support.v4.view.LazyViewPager;

public interface LazyViewIPageIndicator extends LazyViewPager.OnPageChangeListener {
	public void setLazyViewPager(LazyViewPager view);

	public void setLazyViewPager(LazyViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(LazyViewPager.OnPageChangeListener listener);
}
