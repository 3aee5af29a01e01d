/*
 * Lists collected articles by handing MeListFragment an article adapter on the collection article
 * URL, with one static instance served by getInstance.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.MePinDaoFavArticleAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的频道 - 资讯: the articles the user collected (tab 3 of MePinDaoActivity).
 */
public class MePinDaoFavArticleFragment extends MeListFragment {

	/**
	 * Set by getInstance on first use and set back to null by release, which
	 * MeListFragment.onDestroy calls.
	 */
	private static MePinDaoFavArticleFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MePinDaoFavArticleFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		// Called by MeListFragment.onCreate with the activity as context, before the first
		// request.
		return new MePinDaoFavArticleAdapter(context, listView, UrlManager.getMyCollectionArticleListUrl());
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
