/*
 * Pager adapter that builds pages through the subclass's getView and keeps them in a static,
 * access-ordered cache shared by every instance. The cache is capped near 12 entries and keyed by
 * a hash of the title list or array plus the page index, so positions past the title count reuse
 * the same page. Views registered with setPerView are pinned against size and memory eviction.
 * destroyItem leaves pages in place unless heap use is high; then it drops up to half the cache,
 * least recently used first. Static initFixedViewFlow and initScrollableViewFlow helpers wire a
 * CustomViewPager to its tab strip.
 */
package com.ralvezo.huzhumaifang.viewpager;

import android.app.Activity;
import android.database.DataSetObserver;
import android.support.v4.view.LazyViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.app.FragmentFriendlyPagerAdapter;
import com.ralvezo.huzhumaifang.util.log.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CustomPagerAdapter extends PagerAdapter{
	
	private final String TAG = "CustomPagerAdapter";
	/**
	 * mCount is set only by instantiateItem when there are no titles, and release falls back to it
	 * as the page count.
	 */
	private int mCount, cacheViewSize = 0;
	/**
	 * Page most recently returned by instantiateItem, which destroyItem must not free. It is held
	 * weakly so the adapter does not keep it alive.
	 */
	public WeakReference<View> mCurView;

	/** 自定义字符串集合数据 */
	ArrayList<String> mTitlestr;
	/** 自定义字符串集合资源文件编号 */
	int[] mTitle;
	/**
	 * 单例
	 */
	private static HashMap<Integer, View> perViewMap = new HashMap<Integer, View>(4);

	/**
	 * Size above which viewCache evicts. The cache is built with access order, so each get or put
	 * moves an entry to the end, and the eldest entry is the least recently used one.
	 */
	private static int MAX_CAP = 12;
	/** 缓存数据 */
	private static Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>(MAX_CAP, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, View> eldest) {
			// Runs after every put. Example: a 13th entry makes size 13 > 12, so the least
			// recently used view is detached from its parent and dropped. If that view is pinned
			// in perViewMap, nothing is removed and the map stays over the cap.
			boolean result = size() > MAX_CAP;
			if (result) {
				View view = eldest.getValue();
				if (CustomPagerAdapter.perViewMap.containsValue(view)) {
					return false;
				}
			
				// Detach so the evicted view no longer stays in the pager's hierarchy.
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
			}
			return result;
		}
	};

	private float OVERLOAD_POINT = 0.15f;
	private float OVERLOAD_PERCENT = 0.8f;
	// total heap size / max heap size > heap used && used size / total heap size > overload percent
	private float OVERLOAD_HEAPUSED = 0.8f;

	/**
	 * Leaves both title sources null, while getCount reads mTitle in that case, so a subclass
	 * using this constructor must set a title source or override getCount.
	 */
	public CustomPagerAdapter() {
	}

	public CustomPagerAdapter(int[] mTitle) {
		super();
		this.mTitle = mTitle;
	}

	/**
	 * Copies the array into a new list, so later changes to the array do not affect the count or
	 * the cache keys.
	 */
	public CustomPagerAdapter(String[] mTitle) {
		super();
		this.mTitlestr = new ArrayList<String>();
		for (String str : mTitle) {
			this.mTitlestr.add(str);
		}
	}

	/**
	 * Keeps the caller's list itself: adding or removing titles later changes getCount, the list
	 * hash, and so the cache key of every page.
	 */
	public CustomPagerAdapter(ArrayList<String> mTitlestr) {
		super();
		this.mTitlestr = mTitlestr;
	}

	/**
	 * Builds the page for an index from 0 to the title count minus 1. It may return null, in which
	 * case nothing is cached or added.
	 */
	protected abstract View getView(int pageIndex);

	@Override
	public int getCount() {
		// The list wins over the array when both are set.
		return mTitlestr != null ? mTitlestr.size() : mTitle.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return view == object;
	}

	/**
	 * 释放当前缓存
	 */
	public void release() {
		// Recomputes the same key base as instantiateItem and drops keys base+0 through base+n-1
		// from the shared cache, pinned views included. The views are not detached from their
		// parent here.
		int curSize = 0;
		int keyBase = 0;
		if (mTitlestr != null) {
			curSize = mTitlestr.size();
			keyBase = mTitlestr.hashCode();
		} else if (mTitle != null && mTitle.length != 0) {
			curSize = mTitle.length;
			keyBase = Arrays.hashCode(mTitle);
		} else {
			keyBase = hashCode();
		}
		// Without titles, the count recorded by the last instantiateItem is used. If none ran,
		// mCount is 0 and nothing is removed.
		if (curSize == 0) {
			curSize = mCount;
		}
		for (int i = 0; i < curSize; i++) {
			View view = viewCache.get(keyBase + i);
			if (view != null) {
				viewCache.remove(keyBase + i);
			}
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Key base is the list hash, else the array hash, else this object's hashCode. Example: 3
		// titles with hash 1000 at position 7 give pageIndex 1 and key 1001.
		int curSize = 0;
		int keyBase = 0;
		if (mTitlestr != null) {
			curSize = mTitlestr.size();
			keyBase = mTitlestr.hashCode();
		} else if (mTitle != null && mTitle.length != 0) {
			curSize = mTitle.length;
			keyBase = Arrays.hashCode(mTitle);
		} else {
			keyBase = hashCode();
		}
		int pageIndex = position;
		// With titles, any position folds onto a page index, so a pager with more positions than
		// titles repeats pages. Without titles the raw position is the index, and mCount records
		// getCount for release.
		if (curSize != 0) {
			pageIndex = position % curSize;
		} else {
			if (mCount == 0) {
				mCount = getCount();
			}
		}
		LogUtil.i(TAG, "instantiateItem()::position = " + position + "---pageIndex = " + pageIndex);
		// A cache hit returns the existing view without calling getView or addView, and the lookup
		// refreshes its place in the access order.
		View view = viewCache.get(keyBase + pageIndex);
		// 加入缓存
		if (view == null) {
			view = getView(pageIndex);
			if (view != null) {

				// A view that already has a parent is returned but neither added nor cached. The
				// container is cast to LazyViewPager, so this adapter only works inside one.
				if (view.getParent() == null) {
					((LazyViewPager) container).addView(view);
					viewCache.put(keyBase + pageIndex, view);
				}

			}
		}

		LogUtil.i(TAG, "instantiateItem()::view = " + view);
		// Records the page that destroyItem must keep.
		mCurView = new WeakReference<View>(view);
		return view;
	}

	/**
	 * Pins a view under an id so that size eviction and destroyItem skip it until cleanPerView is
	 * called. Null views are ignored.
	 */
	public static void setPerView(int id, View view) {
		if (view != null) {
			perViewMap.put(id, view);
		}

	}

	/**
	 * Unpins the view and detaches it from its parent. It stays in viewCache if it was cached.
	 */
	public static void cleanPerView(int pageId) {
		if (perViewMap.containsKey(pageId)) {
			View dview = perViewMap.remove(pageId);
			ViewGroup parent = (ViewGroup) dview.getParent();
			if (parent != null) {
				parent.removeView(dview);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {



		// While memory is fine, the page stays attached and cached; this override does not remove
		// it from the container.
		if (isOverloadMemory()) {
			// Example: 9 cached views give maxRemovals 4. Iteration runs in access order, so the
			// least recently used views go first, skipping pinned ones and the current one.
			int maxRemovals = viewCache.size() >> 1;
			int removed = 0;
			// 遍历，将缓存中前一半的view清除
			// mCurView.get() 关联的view不能清除
			ArrayList<Object> removeList = new ArrayList<Object>();
			for (Map.Entry<Integer, View> entry : viewCache.entrySet()) {
				if (removed >= maxRemovals)
					break;
				View removeView = entry.getValue();
				if (perViewMap.containsValue(removeView)) {// 单例不参与回收
					continue;
				}
				// Relies on instantiateItem having set mCurView before any destroyItem call.
				if (mCurView.get() != removeView) {
					// 清除
					ViewGroup parent = (ViewGroup) removeView.getParent();
					if (parent != null) {
						// removeViewInLayout detaches the view without requesting a new layout
						// pass.
						parent.removeViewInLayout(removeView);
					}
					removeList.add(entry.getKey());
					removed += 1;
				}

			}
			// Keys are removed after the loop, because removing from the map while iterating its
			// entry set would break the iterator.
			for (Object key : removeList) {
				LogUtil.e(TAG, "destroyItem()::remove item = " + viewCache.get(key));
				viewCache.remove(key);
			}

			System.gc();
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	/**
	 * Example: max 256 MB and total 220 MB give 0.86 > 0.8; with 30 MB free, used is 190 MB and
	 * 190/220 = 0.86 > 0.8, so it returns true. A heap still far below its max never counts as
	 * overloaded, however full it is.
	 */
	public boolean isOverloadMemory() {
		boolean ret = false;
		Runtime rt = Runtime.getRuntime();
		long maxHeapSize = rt.maxMemory();
		long activeHeapSize = rt.totalMemory();
		final float activeHeapPercent = activeHeapSize / (float) maxHeapSize;
		// 当已分配堆内存占最大堆内存的比例超过 OVERLOAD_HEAPUSED 时, 再判断是否进入回收模式
		if (activeHeapPercent > OVERLOAD_HEAPUSED) {
			long freeSize = rt.freeMemory();
			long usedSize = activeHeapSize - freeSize;
			final float usedSizePercent = usedSize / (float) activeHeapSize;
			// 已使用内存占已分配堆内存的比例超过 OVERLOAD_PERCENT 时，需要回收
			if (usedSizePercent > OVERLOAD_PERCENT) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Maps a pager position to a page id unchanged; subclasses may override the mapping.
	 */
	public int getPageId(int position) {
		return position;
	}

	/**
	 * 初始化头部标题，滑动view 标题是资源文件类型的方式
	 * 
	 * @param context
	 * @param parentView
	 * @param mTitleResIds
	 * @param mAdapter
	 * @param index
	 */
	public static CustomViewPager initFixedViewFlow(final Activity context, final View parentView,
			int[] mTitleResIds, final FragmentFriendlyPagerAdapter mAdapter, int index) {
		// Expects parentView to hold R.id.viewflow as a CustomViewPager and R.id.tabsview as a
		// FixedTabsView. The current item is set before the tabs are linked, so initTabs
		// highlights the matching tab.
		CustomViewPager mViewFlow = (CustomViewPager) parentView.findViewById(R.id.viewflow);
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.requestFocus();
		mViewFlow.setCurrentItem(index, false);
		FixedTabsView tabsView = (FixedTabsView) parentView.findViewById(R.id.tabsview);
		/** 设置二次标题点击展示平滑滚动顶部 */
		tabsView.setScrollToTopListener(new FixedTabsView.OnScrollToTopListener() {

			@Override
			public void selected(int endIndex) {
				if (mAdapter != null) {
					mAdapter.scrollToTop(endIndex);
				}
			}
		});
		FixedTabsAdapter tabsAdapter = new FixedTabsAdapter(context, mTitleResIds);
		tabsView.setAdapter(tabsAdapter);
		tabsView.setViewPager(mViewFlow);
		return mViewFlow;
	}

	public static CustomViewPager initFixedViewFlow(final Activity context, int[] mTitleResIds,
			PagerAdapter mAdapter, int index) {
		// Same wiring, looked up from the Activity's content, without the scroll-to-top listener.
		CustomViewPager mViewFlow = (CustomViewPager) context.findViewById(R.id.viewflow);
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.requestFocus();
		mViewFlow.setCurrentItem(index, false);
		FixedTabsView tabsView = (FixedTabsView) context.findViewById(R.id.tabsview);
		FixedTabsAdapter tabsAdapter = new FixedTabsAdapter(context, mTitleResIds);
		tabsView.setAdapter(tabsAdapter);
		tabsView.setViewPager(mViewFlow);
		return mViewFlow;
	}

	public static CustomViewPager initFixedViewFlow(final Activity context, String[] mTitleStrList,
			PagerAdapter mAdapter, int index) {
		CustomViewPager mViewFlow = (CustomViewPager) context.findViewById(R.id.viewflow);
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.requestFocus();

		FixedTabsView tabsView = (FixedTabsView) context.findViewById(R.id.tabsview);
		FixedTabsAdapter tabsAdapter = new FixedTabsAdapter(context, mTitleStrList);
		tabsView.setAdapter(tabsAdapter);
		tabsView.setViewPager(mViewFlow);
		// Here the current item is set after the tabs are linked, so the tab strip, already
		// registered for page events, follows the change.
		mViewFlow.setCurrentItem(index, false);
		return mViewFlow;
	}

	public static CustomViewPager initFixedViewFlow(final Activity context, final View parentView,
			String[] mTitleStrList, PagerAdapter mAdapter, int index) {
		// Variant for a parent view with string titles and no scroll-to-top listener.
		CustomViewPager mViewFlow = (CustomViewPager) parentView.findViewById(R.id.viewflow);
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.requestFocus();
		mViewFlow.setCurrentItem(index, false);
		FixedTabsView tabsView = (FixedTabsView) parentView.findViewById(R.id.tabsview);
		FixedTabsAdapter tabsAdapter = new FixedTabsAdapter(context, mTitleStrList);
		tabsView.setAdapter(tabsAdapter);
		tabsView.setViewPager(mViewFlow);
		return mViewFlow;
	}

	/**
	 * 初始化可滚动标题的滑动view 标题是资源文件类型的方式
	 * 
	 * @param context
	 * @param parentView
	 * @param mTitleResIds
	 * @param mAdapter
	 * @param index
	 */
	public static CustomViewPager initScrollableViewFlow(Activity context, final View parentView,
			int[] mTitleResIds, FragmentFriendlyPagerAdapter mAdapter, int index) {
		// Scrollable tab strip version. It keeps the same steps as the fixed variants except that
		// the current item is set last.
		CustomViewPager mViewFlow = (CustomViewPager) parentView.findViewById(R.id.viewflow);
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.requestFocus();
		ScrollTabsView tabsView = (ScrollTabsView) parentView.findViewById(R.id.tabsview);
		/** 设置二次标题点击展示平滑滚动顶部 */
		tabsView.setScrollToTopListener(new ScrollTabsView.OnScrollToTopListener() {

			@Override
			public void selected(int endIndex) {
				if (mAdapter != null) {
					mAdapter.scrollToTop(endIndex);
				}
			}
		});
		ScrollTabsAdapter tabsAdapter = new ScrollTabsAdapter(context, mTitleResIds);
		tabsView.setAdapter(tabsAdapter);
		tabsView.setViewPager(mViewFlow);
		mViewFlow.setCurrentItem(index, false);
		return mViewFlow;
	}

	/**
	 * 动态设置数据
	 * 
	 * @param context
	 * @param mViewFlow
	 * @param tabsView
	 * @param mTitleStrList
	 * @param mAdapter
	 * @param index
	 * @return
	 */
	public static CustomViewPager initFixedViewFlow(final Activity context, CustomViewPager mViewFlow,
			FixedTabsView tabsView, String[] mTitleStrList, PagerAdapter mAdapter, int index) {
		// Uses a pager and tab view the caller already holds. If the tab view was linked before,
		// setAdapter rebuilds the tabs at once and setViewPager rebuilds them again.
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.requestFocus();
		mViewFlow.setCurrentItem(index, false);
		FixedTabsAdapter tabsAdapter = new FixedTabsAdapter(context,
				mTitleStrList);
		tabsView.setAdapter(tabsAdapter);
		tabsView.setViewPager(mViewFlow);

		return mViewFlow;
	}

	/**
	 * 注销DataObserver
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

}
