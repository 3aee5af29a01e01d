/*
 * A horizontally scrolling strip of tabs that mirrors a pager. Once both an adapter and a pager
 * are set, in either order, initTabs builds one tab per adapter view, tags it with its index and
 * wires its click to move the pager. The view registers itself as the pager's page-change
 * listener. Scroll events paint a partial fill across the current tab and the next one, and page
 * selection marks a tab selected and scrolls it to the centre. Pager positions may exceed the tab
 * count, so every position is reduced modulo the tab count.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.content.Context;
import android.support.v4.view.LazyViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralvezo.huzhumaifang.util.log.LogUtil;

import java.util.ArrayList;

public class ScrollTabsView extends HorizontalScrollView implements LazyViewPager.OnPageChangeListener {
	private LinearLayout mTabLayout;
	private Context mContext;
	private CustomViewPager mPager;
	private SwipeyTabsView.TabsAdapter mAdapter;
	private ArrayList<View> mTabs = new ArrayList<View>();
	private OnScrollToTopListener mScrollToTopListener;
	private int mTabsCount;
	/**
	 * Pending centring scroll. It is posted again on attach, removed on detach, and clears itself
	 * after running, so at most one is queued.
	 */
	private Runnable mTabSelector;

	public ScrollTabsView(Context context) {
		this(context, null);
	}

	public ScrollTabsView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		initView(context);
	}

	private void initView(Context ctx) {
		mContext = ctx;
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Lets the tab row stretch to the strip's width when the tabs together are narrower than
		// the strip.
		setFillViewport(true);

		mTabLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mTabLayout.setLayoutParams(params);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * Replaces any queued centring scroll with one for the given tab, posted to the view's queue
	 * rather than run at once.
	 */
	private void animateToTab(int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// Center the selected tab horizontally
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				// With a 1000 px strip and a 200 px tab whose left edge is at 1200, the scroll
				// goes to 1200 - 400 = 800.
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	public void setAdapter(SwipeyTabsView.TabsAdapter adapter) {
		mAdapter = adapter;
		if(mPager!=null&&mAdapter!=null){
			initTabs();
		}
	}

	public void setViewPager(CustomViewPager view) {
		mPager = view;
		// Makes this view the pager's page-change listener so that scroll and selection events
		// reach the strip.
		mPager.setOnPageChangeListener(this);
		if(mPager!=null&&mAdapter!=null){
			initTabs();
		}
	}

	/**
	 * Rebuilds the strip from scratch. Null views from the adapter are skipped, so a tab's tag
	 * holds its adapter index, not its child position.
	 */
	private void initTabs() {
		mTabLayout.removeAllViews();
		mTabs.clear();
		if (this.mAdapter != null) {
			mTabsCount = mAdapter.getCount();

			for (int i = 0; i < this.mAdapter.getCount(); i++) {
				View tab = this.mAdapter.getView(i);
				if (tab != null) {
					mTabLayout.addView(tab);
					tab.setTag(i);
					mTabs.add(tab);
					tab.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int oldIndex = mPager.getCurrentItem();
							int index = ((Integer) v.getTag()).intValue();
							// Keep the pager within its current cycle of tabs
							int cycle = mPager.getCurrentItem() / mTabsCount;
							// With 3 tabs and the pager at 7, cycle is 2. Tapping tab 0 moves to
							// page 6. Tapping tab 1 gives 7, the current page, so the
							// scroll-to-top listener is told about the repeated tap.
							int target = mTabsCount * cycle + index;
							mPager.setCurrentItem(target);
							if (oldIndex == target && mScrollToTopListener != null) {
								mScrollToTopListener.selected(target);
							}
						}
					});
				}
			}

			// The adapter must report at least one tab, otherwise this modulo divides by zero.
			selectTab(mPager.getCurrentItem() % mTabsCount);
		}
	}

	public void notifyDatasetChanged() {
		if (mPager != null && mAdapter != null) {
			initTabs();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		LogUtil.d("728", "position=" + position + "positionOffset=" + positionOffset + "positionOffsetPixels=" + positionOffsetPixels);
		if (mTabLayout != null) {
			for (int i = 0; i < mTabLayout.getChildCount(); i++) {
				View v = mTabLayout.getChildAt(i);
				if (v instanceof SwipeyTabButton) {
					SwipeyTabButton stb = (SwipeyTabButton) v;
					// l and r mark the filled span of a tab. At offset 0.25 on a 200 px tab, the
					// current tab gets l=50 and the next tab gets r=50. The position wraps onto
					// the tabs as in onPageSelected.
					if (i == position % mTabsCount) {
						stb.l = stb.getWidth() * positionOffset;
						stb.r = stb.getWidth();
						stb.postInvalidate();
					} else if (i == (position + 1) % mTabsCount) {
						stb.l = 0;
						stb.r = stb.getWidth() * positionOffset;
						stb.postInvalidate();
					} else if (stb.l != 0 || stb.r != 0) {
						stb.r = 0;
						stb.l = 0;
						stb.postInvalidate();
					}
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.d("728", "onPageSelected");
		// With 3 tabs, page 7 selects and centres tab 1.
		selectTab(position % mTabsCount);
		animateToTab(position % mTabsCount);
	}

	/**
	 * The position counts only SwipeyTabButton children, so other child views do not shift which
	 * tab gets selected.
	 */
	private void selectTab(int position) {
		int pos = 0;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			if (mTabLayout.getChildAt(i) instanceof SwipeyTabButton) {
				if (pos == position) {
					mTabLayout.getChildAt(i).setSelected(true);
				} else {
					mTabLayout.getChildAt(i).setSelected(false);
				}
				pos++;
			}
		}
	}

	public void setScrollToTopListener(OnScrollToTopListener listener) {
		mScrollToTopListener = listener;
	}

	/**
	 * Receives the pager position when the user taps the tab of the page already showing.
	 */
	public interface OnScrollToTopListener {
		public void selected(int position);
	}
}
