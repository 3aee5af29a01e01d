/*
 * Hands MeListFragment a post reply adapter on the received post replies URL, and keeps a single
 * instance behind getInstance.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.MePinDaoPostReplyAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的频道 - 回复: replies received to the user's posts (tab 1 of MePinDaoActivity).
 */
public class MePinDaoReplyFragment extends MeListFragment {

	/**
	 * Non-null from the first getInstance call until release; every call in between gets this
	 * object.
	 */
	private static MePinDaoReplyFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MePinDaoReplyFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		return new MePinDaoPostReplyAdapter(context, listView, UrlManager.getMyReceivedPostReplyListUrl());
	}

	@Override
	public void release() {
		// Runs at the end of MeListFragment.onDestroy, after the adapter and the context have been
		// dropped.
		mInstance = null;
	}
}
