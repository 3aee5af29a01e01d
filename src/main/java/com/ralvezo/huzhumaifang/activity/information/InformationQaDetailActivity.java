/*
 * Shows one question and its replies. The question id comes from the "questionId" extra, and an
 * InformationQaDetailHead is added as the list header but starts hidden. An
 * InformationReplyAdapter, built from the question detail URL with the list and that head, loads
 * the data. request() shows the loading layer before asking the adapter for the question. The
 * top-right share button acts only once the head has a bean, and activity results go to the share
 * SDK's SSO handler. There is no EventBus registration here, and onDestroy releases the adapter
 * before super.onDestroy.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.information.InformationReplyAdapter;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.share.ShareBusiness;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.InformationQaDetailHead;
import com.ralvezo.huzhumaifang.view.LoadingView;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;
import com.umeng.socialize.sso.UMSsoHandler;

public class InformationQaDetailActivity extends NdAnalyticsActivity {

	private String				questionId = "";
	
	private FrameLayout			mLoadingLayer;
	private LoadingView			mLoadingView;
	
	private XListView			mListView;
	private InformationReplyAdapter mAdapter;
	private InformationQaDetailHead mHead;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_qa_detail_activity);
		
		questionId = getIntent().getStringExtra("questionId");
		ShareBusiness.getInstance(this).addQQQZonePlatform(this);
		
		findViews();
		setViews();
		setListeners();
		request();
	}
	
	private void findViews() {
		mLoadingLayer = (FrameLayout) findViewById(R.id.loading_layer);
		mLoadingView = new LoadingView(this);
		
		mListView = (XListView) findViewById(R.id.listview);
		mHead = new InformationQaDetailHead(this);
		// The header is hidden before it is added, and nothing in this class makes it visible
		// again.
		mHead.getView().setVisibility(View.GONE);
		mListView.addHeaderView(mHead.getView());
		mAdapter = new InformationReplyAdapter(this,mListView,UrlManager.getQuestionDetailUrl(),mHead);
	}
	
	private void setViews() {
		ViewUtil.initTopBackAndRightButton(this, getString(R.string.information_tab_qa),"",R.drawable.icon_share, new ITopSaveCallBackListeners() {
			@Override
			public void saveOnclick() {
				// Sharing does nothing until the head has a bean. Once it does, content is set
				// from the question title and a link built from questionId. A logged-in user then
				// shares with type "3"; anyone else goes to login.
				if(null != mHead && null != mHead.getBean()){
					ShareBusiness.getInstance(InformationQaDetailActivity.this).setShareContent(InformationQaDetailActivity.this,mHead.getBean().getTitle(),UrlManager.getShareQuestionUrl(questionId));
					if (HuzhuHouseApp.isLogin) {
						ShareBusiness.getInstance(InformationQaDetailActivity.this).starShare(InformationQaDetailActivity.this, "3", questionId);
					}else {
						CommonBusiness.gotoLogin(InformationQaDetailActivity.this);
					}
				}
			}
			
			@Override
			public void closeOnclick() {
				finish();
			}
		});
		mListView.setAdapter(mAdapter);
	}
	
	private void setListeners() {
	}
	
	private void request() {
		// Loading is shown before the request. This class never hides it, so showLoading and
		// requestError are public for other code to end the loading or show the failure.
		showLoading(true);
		if(null != mAdapter){mAdapter.setRequestData(questionId);}
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is released before super.onDestroy runs.
		if(null != mAdapter)mAdapter.release();
		super.onDestroy();
	}
	
	/**
	 * 开启或关闭loading动画
	 * 
	 * @param show
	 */
	public void showLoading(boolean show) {
		if (show) {
			mLoadingLayer.setVisibility(View.VISIBLE);
			// The loading view is added only when the layer is empty. Hiding clears every child,
			// so repeated shows never add duplicates.
			if (mLoadingLayer.getChildCount() == 0) {
				mLoadingLayer.addView(mLoadingView.getView());
			}
			mLoadingView.showViewLoading();
		} else {
			mLoadingLayer.removeAllViews();
			mLoadingLayer.setVisibility(View.GONE);
		}
	}
	
	public void requestError() {
		if (mLoadingView != null) {
			mLoadingView.showLoadFailed(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retrying calls request(), which shows loading again and asks the adapter
					// once more for the same questionId.
					request();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = ShareBusiness.getInstance(this).mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
}
