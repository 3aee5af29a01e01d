/*
 * Gives MeListFragment an adapter over the user's own posts on the publish post URL, and keeps one
 * static fragment for getInstance to return.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.MeMyPostAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的频道 - 发帖: the user's own posts (tab 0 of MePinDaoActivity), each with an edit button. The
 * adapter updates rows on events 20 (post edited) and 17 (reply posted).
 */
public class MePinDaoPostFragment extends MeListFragment {

	/**
	 * One fragment is shared across getInstance calls until release sets it to null.
	 */
	private static MePinDaoPostFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MePinDaoPostFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		// Built once in onCreate; the list then loads through the adapter's request, which
		// MeListFragment calls next.
		return new MeMyPostAdapter(context, listView, UrlManager.getMyPublishPostListUrl());
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
