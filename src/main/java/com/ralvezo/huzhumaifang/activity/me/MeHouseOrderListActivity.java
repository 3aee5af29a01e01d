/*
 * Lists the user's house subscriptions from the order list URL and puts an add button in the title
 * bar. onCreate builds the adapter in findViews before request runs, because request does nothing
 * while the adapter is null.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.me.HouseOrderAdapter;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

public class MeHouseOrderListActivity extends NdAnalyticsActivity {
	private ListView mListView;
	private HouseOrderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_house_order_list_activity);
		findViews();
		setViews();
		setListeners();
		request();
	}
	
	private void findViews() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new HouseOrderAdapter(this,mListView,UrlManager.getHouseOrderListUrl());
	}
	
	private void setViews() {
		// The save slot of the title bar acts as the add button and opens MeHouseOrderActivity.
		// The close callback only finishes this page.
		ViewUtil.initTopBackAndSaveView(this,
				getString(R.string.me_order_my),
				getString(R.string.me_order_add), new ITopSaveCallBackListeners() {

					@Override
					public void saveOnclick() {//添加订阅
						Intent intent=new Intent(MeHouseOrderListActivity.this,MeHouseOrderActivity.class);
						intent.putExtra("orderId", "");//做为创建订单使用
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
		// The null check skips loading if the adapter was never built.
		if (mAdapter != null) {
			mAdapter.request();
		}
	}
}
