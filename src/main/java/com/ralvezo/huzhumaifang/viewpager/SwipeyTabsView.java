/*
 * Holds only TabsAdapter, which tab strips ask for the page count and for one view per position
 * from 0 to getCount() - 1.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.view.View;

/**
 * Holds the adapter contract shared by the tab strips.
 */
public class SwipeyTabsView {

	/** Supplies one tab view per page. */
	public interface TabsAdapter {
		View getView(int position);

		int getCount();
	}
}
