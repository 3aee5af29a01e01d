package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.me.MeWenDaCommonAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的问答 - 收藏: the questions the user collected (tab 2 of MeWenDaActivity).
 */
public class MeWenDaFavFragment extends BaseFragment {

	private static MeWenDaFavFragment mInstance;
	private Context mContext;
	private XListView mListView;
	private MeWenDaCommonAdapter mAdapter;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mView = View.inflate(mContext, R.layout.me_common_listview_fragment, null);

		findViews();
		setViews();
		request();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is unregistered from EventBus, and the destroyed activity is not held.
		if (mAdapter != null) {
			mAdapter.release();
		}
		mContext = null;
		mInstance = null;
	}

	private void findViews() {
		// Pull-refresh stays off: this adapter never stops a refresh.
		mListView = (XListView) mView.findViewById(R.id.listview);
		mAdapter = new MeWenDaCommonAdapter(mContext, mListView, UrlManager.getMyCollectionQuestionListUrl());
	}

	private void setViews() {
		// Marks the list as the favourites list, so the adapter reloads it on event 23 (collection
		// cancelled in the question detail).
		mAdapter.setFav(true);
	}

	private void request() {
		// The adapter builds the request body (uid, page) itself.
		if (mAdapter != null) {
			mAdapter.request();
		}
	}

	@Override
	public void release() {
		mInstance = null;
	}
}
