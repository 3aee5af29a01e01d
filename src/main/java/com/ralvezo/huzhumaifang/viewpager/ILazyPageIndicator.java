/*
 * Page indicator contract for LazyViewPager: bind with an optional start position, jump to an
 * item, forward page changes to a listener, and refresh.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.support.v4.view.LazyViewPager;

public interface ILazyPageIndicator extends LazyViewPager.OnPageChangeListener {
	void setViewPager(LazyViewPager view);
	void setViewPager(LazyViewPager view, int initialPosition);
	void setCurrentItem(int item);
	void setOnPageChangeListener(LazyViewPager.OnPageChangeListener listener);
	void notifyDataSetChanged();
}
