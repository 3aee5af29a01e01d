/*
 * Base for the Me list tabs. onCreate inflates the shared layout, asks the subclass for an adapter
 * bound to its list view, and starts the first load. onDestroy undoes this in reverse order: it
 * releases the adapter, drops the context, then calls the subclass's release.
 */
package com.ralvezo.huzhumaifang.fragment.me;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.fragment.app.BaseFragment;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 * A list tab of MeFangyuanActivity, MePinDaoActivity or MeWenDaActivity: the XListView of
 * me_common_listview_fragment, filled by the adapter that createAdapter builds. Each subclass
 * keeps its own shared instance and clears it in release, which onDestroy also calls.
 */
public abstract class MeListFragment extends BaseFragment {

	private Context mContext;
	private XListView mListView;
	private AbsListViewAdapter<?, ?> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// mView is a field of the base class; inflating with a null parent leaves its layout
		// params to whatever attaches it.
		mView = View.inflate(mContext, R.layout.me_common_listview_fragment, null);

		// findViews must come before request, because request uses the adapter that findViews
		// creates.
		findViews();
		request();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter lets go of its rows and list (and leaves EventBus if it registered), and the
		// destroyed activity is not held.
		if (mAdapter != null) {
			mAdapter.release();
		}
		mContext = null;
		release();
	}

	/**
	 * Builds the adapter for the list, with its UrlManager URL. Called from onCreate, before the
	 * first request.
	 */
	protected abstract AbsListViewAdapter<?, ?> createAdapter(Context context, XListView listView);

	private void findViews() {
		// Pull-refresh stays off: these adapters never stop a refresh.
		mListView = (XListView) mView.findViewById(R.id.listview);
		// The adapter gets the activity context kept above; if createAdapter returns null,
		// request() does nothing.
		mAdapter = createAdapter(mContext, mListView);
	}

	private void request() {
		// The adapter builds the request body (uid, page) itself.
		if (mAdapter != null) {
			mAdapter.request();
		}
	}
}
