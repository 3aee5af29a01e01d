package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.me.MePinDaoPostReplyAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * 我的频道 - 回复: replies received to the user's posts (tab 1 of MePinDaoActivity).
 */
public class MePinDaoReplyFragment extends BaseFragment {

	private static MePinDaoReplyFragment mInstance;
	private Context mContext;
	private XListView mListView;
	private MePinDaoPostReplyAdapter mAdapter;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mView = View.inflate(mContext, R.layout.me_common_listview_fragment, null);

		findViews();
		request();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter lets go of its rows and list, and the destroyed activity is not held.
		if (mAdapter != null) {
			mAdapter.release();
		}
		mContext = null;
		mInstance = null;
	}

	private void findViews() {
		// Pull-refresh stays off: this adapter never stops a refresh.
		mListView = (XListView) mView.findViewById(R.id.listview);
		mAdapter = new MePinDaoPostReplyAdapter(mContext, mListView, UrlManager.getMyReceivedPostReplyListUrl());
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
