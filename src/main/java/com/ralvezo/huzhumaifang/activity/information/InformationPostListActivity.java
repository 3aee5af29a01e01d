/*
 * Lists hot posts through an InformationForumPostAdapter built with the hot-post list URL and
 * switched into its "more hot" mode. onCreate builds the adapter, attaches it to the
 * pull-to-refresh list, registers with EventBus and asks the adapter for the first page. The top
 * bar's right button opens the user center when logged in and the login screen otherwise. The
 * event handler acts on no event type, and onDestroy undoes the registration.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.content.Context;
import android.os.Bundle;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.information.InformationForumPostAdapter;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

import de.greenrobot.event.EventBus;

public class InformationPostListActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners{

	private Context mContext;
	
	private XListView					mListView;
	private InformationForumPostAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_list_activity);
		
		mContext = this;
		
		findViews();
		setViews();
		setListeners();
		request();
	}
	
	private void findViews() {
		mListView = (XListView) findViewById(R.id.listview);
		
		mAdapter = new InformationForumPostAdapter(InformationPostListActivity.this,mListView,UrlManager.getHotPostListUrl());
		// Sets the adapter's more-hot flag right after construction, before any request is made.
		mAdapter.setMoreHot(true);
		
	}
	
	private void setViews() {
		ViewUtil.initTopBackAndRightButton(this, "更多热帖列表","", 0, new ITopSaveCallBackListeners() {
			
			@Override
			public void saveOnclick() {
				if(HuzhuHouseApp.isLogin){
					CommonBusiness.gotoCenter(mContext);
				}else{
					CommonBusiness.gotoLogin(mContext);
				}
			}
			
			@Override
			public void closeOnclick() {
				finish();
			}
		});
		// A divider height of zero draws no gap between rows.
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
	}
	
	private void setListeners() {
		EventBus.getDefault().register(this);
	}
	
	private void request() {
		// findViews always creates the adapter before onCreate calls request, so in that flow the
		// null check never skips the call.
		if(mAdapter != null) mAdapter.request();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onEventMainThread(EventData data) {
		if (!isFinishing()) {
			switch (data.eventType) {
			// Every event type falls to default and is ignored.
			default:
				break;
			}
		}
	}
}
