/*
 * Lists houses pushed to the user for their subscriptions, loaded by the adapter from the
 * subscribed-house URL. The title bar's save slot leads to the subscription list page, and
 * onDestroy releases the adapter.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.HouseOrderRecommendAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

/**
 * 房源订阅    订阅后 推送的房源
 *
 */
public class MeHouseOrderRecommendActivity extends NdAnalyticsActivity {
	private ListView mListView;
	private HouseOrderRecommendAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_house_order_recommend_activity);
		findViews();
		setViews();
		setListeners();
		request();
	}
	
	private void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		// The adapter must exist before request and onDestroy run; both skip their call when it is
		// null.
		mAdapter = new HouseOrderRecommendAdapter(this,mListView,UrlManager.getMyOrderHouseListUrl());
	}
	
	private void setViews() {
		ViewUtil.initTopBackAndSaveView(this, getString(R.string.information_push_house_title), getString(R.string.me_order_my), new ITopSaveCallBackListeners() {
			
			@Override
			public void saveOnclick() {
				// Opens the list page with no extras, unlike that page's add button, which passes
				// an empty orderId.
				Intent intent=new Intent(MeHouseOrderRecommendActivity.this,MeHouseOrderListActivity.class);
				startActivity(intent);
			}
			
			@Override
			public void closeOnclick() {
				finish();
			}
		});
	}
	
	private void setListeners() {
	
	}
	
	private void request() { 
		if (mAdapter != null) {
			mAdapter.request();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Calls the adapter's release before handing on to super.onDestroy, and skips the call
		// when the adapter is null.
		if (mAdapter != null) {
			mAdapter.release();
		}
		super.onDestroy();
	}
}
