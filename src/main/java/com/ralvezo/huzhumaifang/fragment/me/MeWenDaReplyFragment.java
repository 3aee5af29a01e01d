/*
 * Supplies MeListFragment with a reply adapter on the received question replies URL, and keeps a
 * single instance, built on first use, for getInstance.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.MeWenDaReplyAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的问答 - 回答: answers received to the user's questions (tab 1 of MeWenDaActivity).
 */
public class MeWenDaReplyFragment extends MeListFragment {

	/**
	 * Static, so every getInstance call before release returns the same fragment.
	 */
	private static MeWenDaReplyFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MeWenDaReplyFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		// Created once per fragment in onCreate; its request is the first call MeListFragment
		// makes on it.
		return new MeWenDaReplyAdapter(context, listView, UrlManager.getMyReceivedQuestionReplyListUrl());
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
