/*
 * Supplies MeListFragment with a comment adapter bound to the received comments URL. getInstance
 * hands out one static instance, so repeated calls reuse the same fragment until it is released.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.message.AllCommentAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的房源 - 评论: comments received on the user's houses (tab 2 of MeFangyuanActivity), wired as
 * in MessageAllCommentActivity. The adapter adds replies posted elsewhere (event 9).
 */
public class MeFangyuanCommentFragment extends MeListFragment {

	/**
	 * Static, so it lives past the fragment's own lifetime until release sets it back to null.
	 */
	private static MeFangyuanCommentFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MeFangyuanCommentFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		// Runs once, from MeListFragment.onCreate, which then calls request on the returned
		// adapter.
		return new AllCommentAdapter(context, listView, UrlManager.getReceivedCommentsUrl());
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
