/*
 * Plugs the collected houses adapter, with its UrlManager URL, into the list handling of
 * MeListFragment, and keeps one instance in a static field for getInstance.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.ItemMyFavAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的房源 - 收藏: the houses the user collected (tab 1 of MeFangyuanActivity), wired as in
 * MyFavActivity. The adapter's cancel button drops a row itself.
 */
public class MeFangyuanFavFragment extends MeListFragment {

	/**
	 * Null until the first getInstance call and again after release; in between, every call
	 * returns this object.
	 */
	private static MeFangyuanFavFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MeFangyuanFavFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		// A new adapter for each fragment instance, because onCreate calls this once.
		return new ItemMyFavAdapter(context, listView, UrlManager.getMyCollectionHouseListUrl());
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
