/*
 * Binds the replies adapter to the received replies URL for MeListFragment, and keeps a single
 * instance, created on first use, behind getInstance.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.message.AllReplyAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的房源 - 回复: replies received to the user's comments (tab 3 of MeFangyuanActivity), wired as
 * in MessageAllReplyActivity.
 */
public class MeFangyuanReplyFragment extends MeListFragment {

	/**
	 * Stays non-null while the fragment is alive, so getInstance returns it instead of building a
	 * second fragment.
	 */
	private static MeFangyuanReplyFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MeFangyuanReplyFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		return new AllReplyAdapter(context, listView, UrlManager.getReceivedReplysUrl());
	}

	@Override
	public void release() {
		// Only the static reference is cleared here; the adapter was already released in
		// MeListFragment.onDestroy.
		mInstance = null;
	}
}
