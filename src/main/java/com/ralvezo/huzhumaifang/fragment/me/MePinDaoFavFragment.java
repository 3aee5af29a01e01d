/*
 * Feeds MeListFragment a post adapter on the collected posts URL, and exposes a single instance,
 * created on first use, through getInstance.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.MeCommonPostAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的频道 - 收藏: the posts the user collected (tab 2 of MePinDaoActivity). The adapter reloads on
 * event 22 (collection cancelled in the post detail).
 */
public class MePinDaoFavFragment extends MeListFragment {

	/**
	 * Cleared by release, so the next getInstance builds a new fragment rather than reusing a
	 * destroyed one.
	 */
	private static MePinDaoFavFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MePinDaoFavFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		// The URL is what selects the collected posts list for MeCommonPostAdapter here.
		return new MeCommonPostAdapter(context, listView, UrlManager.getMyCollectionPostListUrl());
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
