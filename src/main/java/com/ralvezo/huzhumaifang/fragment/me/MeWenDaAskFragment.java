/*
 * Lists the user's own questions by giving MeListFragment a question adapter on the publish
 * question URL, with one static instance served by getInstance.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.MeWenDaCommonAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的问答 - 提问: the questions the user asked (tab 0 of MeWenDaActivity). The adapter is left in its
 * default non-favourite mode, so it does not reload on event 23.
 */
public class MeWenDaAskFragment extends MeListFragment {

	/**
	 * Shared instance, created on first use; release sets it back to null.
	 */
	private static MeWenDaAskFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MeWenDaAskFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		// setFav is not called here, unlike in the favourites tab, which uses the same adapter
		// class.
		return new MeWenDaCommonAdapter(context, listView, UrlManager.getMyPublishQuestionListUrl());
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
