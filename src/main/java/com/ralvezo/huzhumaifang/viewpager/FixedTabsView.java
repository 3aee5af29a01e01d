/*
 * Horizontal strip of equal-width tabs bound to a CustomViewPager that may show more positions
 * than there are tabs; positions fold onto tabs modulo the tab count. Tabs are rebuilt from a
 * SwipeyTabsView.TabsAdapter once both the adapter and the pager are set, in either order. Page
 * scrolls update the highlight span of each tab button. A tap on the tab already shown, or any
 * page selection, notifies the scroll-to-top listener.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.LazyViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvezo.huzhumaifang.util.log.LogUtil;

import java.util.ArrayList;

public class FixedTabsView extends LinearLayout implements
		LazyViewPager.OnPageChangeListener {

	private Drawable mDividerDrawable;
	/**
	 * Divider color and margins in pixels, used by getSeparator.
	 */
	private int mDividerColor = 0xffc3c3c3;
	private int mDividerMarginTop = 12;
	private int mDividerMarginBottom = 10;
	private ArrayList<View> mTabs = new ArrayList<View>();
	private SwipeyTabsView.TabsAdapter mAdapter;
	private CustomViewPager mPager;
	private Context mContext;
	/** 返回顶部监听 */
	private OnScrollToTopListener mScrollToTopListener;

	public FixedTabsView(Context context) {
		this(context, null);
	}

	public FixedTabsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedTabsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	/**
	 * setAdapter and setViewPager may be called in either order; whichever comes second builds the
	 * tabs.
	 */
	public void setAdapter(SwipeyTabsView.TabsAdapter adapter) {
		mAdapter = adapter;
		if (mPager != null && mAdapter != null) {
			initTabs();
		}
	}

	public void setViewPager(CustomViewPager pager) {
		mPager = pager;
		// Registers this strip for page events so the highlights follow swipes and selections.
		mPager.setOnPageChangeListener(this);
		if (mPager != null && mAdapter != null) {
			initTabs();
		}
	}

	/**
	 * Divisor for every position-to-tab fold, so the adapter must report at least one tab.
	 */
	private int mTabsCount;

	private void initTabs() {
		// 先去除再重新添加
		removeAllViews();
		mTabs.clear();
		if (mAdapter != null) {
			mTabsCount = mAdapter.getCount();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View tab = mAdapter.getView(i);
				// Width 0 with weight 1 gives every tab an equal share of the strip.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
				tab.setLayoutParams(params);
				addView(tab);

				// The tag holds the tab index for the click handler.
				tab.setTag(i);
				mTabs.add(tab);
				tab.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps are ignored while the pager reports that it cannot scroll.
						if (mPager.getIsCanScroll()) {
							int oldIndex = mPager.getCurrentItem();
							int index = (Integer) v.getTag();
							// Stays within the current cycle of pager positions. Example: 4 tabs,
							// current item 9 and tab 2 give cycle 2 and target 10.
							int cycle = mPager.getCurrentItem() / mTabsCount;
							int target = mTabsCount * cycle + index;
							mPager.setCurrentItem(target);
							// Tapping the tab already shown does not change the page, so it is
							// taken as a scroll-to-top request.
							if (oldIndex == target
									&& mScrollToTopListener != null) {
								mScrollToTopListener.selected(target);
							}
						}
					}
				});
			}
			// Highlights the tab for the pager's current position when the tabs are built.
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
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		LogUtil.d("728", "position=" + position + "positionOffset="
				+ positionOffset + "positionOffsetPixels=" + positionOffsetPixels);
		if (this != null) {
			for (int i = 0; i < getChildCount(); i++) {
				View v = this.getChildAt(i);
				if (v instanceof FixedTabButton) {
					FixedTabButton stb = (FixedTabButton) v;
					// The page being left is highlighted from offset times width to its right
					// edge, and the next page from 0 to offset times width. Other tabs are reset
					// only if non-zero, which avoids needless redraws. The position wraps onto the
					// tabs as in onPageSelected.
					if (i == position % mTabsCount) {
						stb.l = stb.getWidth() * (positionOffset);
						stb.r = stb.getWidth();

						stb.postInvalidate();
					} else if (i == (position + 1) % mTabsCount) {
						stb.l = 0;
						stb.r = stb.getWidth() * (positionOffset);
						stb.postInvalidate();
					} else {
						if (stb.l != 0 || stb.r != 0) {
							stb.r = 0;
							stb.l = 0;
							stb.postInvalidate();
						}
					}
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Example: 4 tabs and position 10 select tab 2, while the listener gets the raw position
		// 10.
		selectTab(position % mTabsCount);
		if (mScrollToTopListener != null) {
			mScrollToTopListener.selected(position);
		}
	}

	/**
	 * Builds a one-pixel-wide divider with the configured color and vertical margins.
	 */
	private View getSeparator() {
		View v = new View(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.setMargins(0, mDividerMarginTop, 0, mDividerMarginBottom);
		v.setLayoutParams(params);
		v.setBackgroundColor(mDividerColor);
		return v;
	}

	/**
	 * position counts only FixedTabButton children, so other children such as dividers are
	 * skipped. Example: with children button, divider, button, position 1 selects the third child.
	 */
	private void selectTab(int position) {
		int pos = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i) instanceof FixedTabButton) {
				this.getChildAt(i).setSelected(pos == position);
				pos++;
			}
		}
	}

	/**
	 * index is a raw pager position and is not folded onto the tabs.
	 */
	public void showPageItem(int index) {
		if (mPager != null && mAdapter != null) {
			mPager.setCurrentItem(index);
		}
	}

	/** 删除view */
	public void deletePageView() {
		// Keeps the adapter and pager, so notifyDatasetChanged can rebuild the tabs afterwards.
		this.removeAllViews();
		if (mTabs.size() > 0) {
			mTabs.clear();
		}
	}

	/** Fragment界面返回顶部接口 */
	public interface OnScrollToTopListener {
		/**
		 * Receives the raw pager position, not the tab index.
		 */
		void selected(int endIndex);
	}

	public void setScrollToTopListener(
			OnScrollToTopListener mScrollToTopListener) {
		this.mScrollToTopListener = mScrollToTopListener;
	}

}
