/*
 * Reuses the question adapter for collected questions: it points the adapter at the collection URL
 * and switches it into favourites mode before MeListFragment issues the first request. getInstance
 * serves one static instance.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;

import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.adapter.me.MeWenDaCommonAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的问答 - 收藏: the questions the user collected (tab 2 of MeWenDaActivity).
 */
public class MeWenDaFavFragment extends MeListFragment {

	/**
	 * Cleared by release, so a getInstance call after onDestroy creates a new fragment.
	 */
	private static MeWenDaFavFragment mInstance;

	/**
	 * There is one shared instance. onDestroy or release clear it, and the next call builds a new
	 * one.
	 */
	public static BaseFragment getInstance() {
		if (mInstance == null) {
			mInstance = new MeWenDaFavFragment();
		}
		return mInstance;
	}

	@Override
	protected AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView) {
		MeWenDaCommonAdapter adapter = new MeWenDaCommonAdapter(context, listView, UrlManager.getMyCollectionQuestionListUrl());
		// Marks the list as the favourites list, so the adapter reloads it on event 23 (collection
		// cancelled in the question detail).
		adapter.setFav(true);
		// setFav runs before this return, so the mode is already set when onCreate calls request.
		return adapter;
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
