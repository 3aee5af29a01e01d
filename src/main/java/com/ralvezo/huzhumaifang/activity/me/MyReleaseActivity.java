/*
 * Shows the house entries served by the publish-list URL, leaving loading and display to an
 * ItemMyReleaseAdapter bound to the ListView. onCreate builds the views and then starts the
 * adapter's first request. onDestroy releases the adapter before the base class tears the activity
 * down.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.ItemMyReleaseAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

public class MyReleaseActivity extends NdAnalyticsActivity {
	
	private ListView mListView;
	
	private ItemMyReleaseAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_release_activity);
		
		findViews();
		setViews();
		setListeners();
		
		request();
	}
	
	private void findViews(){
		mListView = (ListView)findViewById(R.id.listview);
		// The adapter gets the ListView and the URL itself, so it must be created here, before
		// request() runs at the end of onCreate.
		mAdapter = new ItemMyReleaseAdapter(this, mListView,UrlManager.getMyPublishHouseListUrl());
	}
	
	private void setViews(){
		ViewUtil.initTopBackView(this, getString(R.string.me_add_text));
	}
	
	private void setListeners(){
		
	}
	
	private void request(){
		if(mAdapter != null){
			mAdapter.request();
		}
	}
	@Override
	protected void onDestroy() {
		if(mAdapter != null){
			// Release runs before super.onDestroy() and pairs with the request() started in
			// onCreate; the null check covers the case where onCreate never got that far.
			mAdapter.release();
		}
		super.onDestroy();
	}
	
}
