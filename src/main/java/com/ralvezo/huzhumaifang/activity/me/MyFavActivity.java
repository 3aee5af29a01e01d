/*
 * Shows the user's saved houses. findViews builds ItemMyFavAdapter over the list view with the
 * collection list URL, setViews sets the title, and request asks the adapter to load.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.ItemMyFavAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

/**
 * 我的收藏
 *
 */
public class MyFavActivity extends NdAnalyticsActivity {
	private ListView mListView;
	private ItemMyFavAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_fav_activity);
		findViews();
		setViews();
		setListeners();
		request();
	}
	
	private void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new ItemMyFavAdapter(this,mListView,
				UrlManager.getMyCollectionHouseListUrl());
	}
	
	private void setViews() {
		ViewUtil.initTopBackView(this,getString(R.string.me_fav_text));
	}
	
	private void setListeners() {
	}
	
	private void request() { 
		// request runs last in onCreate, after findViews has built the adapter. The null check
		// skips loading if the adapter was not created.
		if (mAdapter != null) {
			mAdapter.request();
		}
	}
}
