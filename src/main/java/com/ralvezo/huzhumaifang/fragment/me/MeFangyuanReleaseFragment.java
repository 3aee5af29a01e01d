/*
 * Shows the user's published houses by giving MeListFragment an ItemMyReleaseAdapter on the
 * publish list URL. getInstance keeps a single fragment that it builds on first use.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.ItemMyReleaseAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的房源 - 发布: the houses the user published (tab 0 of MeFangyuanActivity), wired as in
 * MyReleaseActivity. The adapter sends the uid itself and reloads on event 13 (house edited).
 */
public class MeFangyuanReleaseFragment extends MeListFragment {

	/**
	 * Shared by all callers: a second getInstance before release returns the fragment that already
	 * exists.
	 */
	private static MeFangyuanReleaseFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MeFangyuanReleaseFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		// MeListFragment keeps this adapter, calls request on it right after, and releases it in
		// onDestroy.
		return new ItemMyReleaseAdapter(context, listView, UrlManager.getMyPublishHouseListUrl());
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
