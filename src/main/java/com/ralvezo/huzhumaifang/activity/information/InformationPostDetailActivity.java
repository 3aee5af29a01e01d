/*
 * Shows one forum post and its replies. onCreate reads the post and forum ids from the launching
 * intent, puts a PostDetailHeadView at the top of the list, and hands the list, header and detail
 * URL to InformationPostDetailAdapter, which does the fetching. mType is the reply filter passed
 * to that adapter: the all button sets "1" and the host button sets "2", and the two buttons swap
 * visibility so only the other choice is offered. Reloads come from the retry view and from
 * EventBus events; the bus is registered in setListeners and unregistered in onDestroy. The reply
 * and share actions both read headView.mBean.
 */
package com.ralvezo.huzhumaifang.activity.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.adapter.information.InformationPostDetailAdapter;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.share.ShareBusiness;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.LoadingView;
import com.ralvezo.huzhumaifang.view.PostDetailHeadView;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

public class InformationPostDetailActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners, View.OnClickListener{

	/**
	 * Intent extra keys for callers; both values are read as strings in onCreate, and a missing
	 * extra gives null.
	 */
	public static final String KEY_POST_ID = "KEY_POST_ID";
	public static final String KEY_FORUM_ID = "KEY_FORUM_ID";
	
	private Context				mContext;
	private String				mPostId = "";
	public String				mForumId = "";
	/**
	 * Reply filter, "1" or "2" as set by onClick and showFailed; it is kept across reloads, so
	 * event-driven reloads reuse the filter the user last chose.
	 */
	private String				mType = "1";
	
	private FrameLayout			mLoadingLayer;
	private LoadingView			mLoadingView;
	
	private ListView			listview;
	private InformationPostDetailAdapter mAdapter;
	private PostDetailHeadView	headView;
	
	private TextView			all_btn;
	private TextView			host_btn;
	private TextView			share_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_post_detail_activity);
		
		mContext = this;
		mPostId = getIntent().getStringExtra(KEY_POST_ID);
		mForumId = getIntent().getStringExtra(KEY_FORUM_ID);
		ShareBusiness.getInstance(mContext).addQQQZonePlatform(this);
		
		findViews();
		setViews();
		setListeners();
		request();
	}
	
	private void findViews() {
		mLoadingLayer = (FrameLayout) findViewById(R.id.loading_layer);
		mLoadingView = new LoadingView(this);
		
		listview = (ListView) findViewById(R.id.listview);
		all_btn = (TextView) findViewById(R.id.all_btn);
		host_btn = (TextView) findViewById(R.id.host_btn);
		share_btn = (TextView) findViewById(R.id.share_btn);
		headView = new PostDetailHeadView(this);
		listview.addHeaderView(headView.getView());
		
		// The adapter is built after the header is added to the list, and it receives the same
		// list and header, so it works with the list as already set up.
		mAdapter = new InformationPostDetailAdapter(mContext,listview,UrlManager.getPostDetailUrl(),headView);
	}
	
	private void setViews() {
		ViewUtil.initTopBackAndRightButton(this, "帖子详情",mContext.getString(R.string.house_detail_reply),R.drawable.icon_forum_post_reply, new ITopSaveCallBackListeners() {
			
			@Override
			public void saveOnclick() {
				// Replying needs a login. A logged-in user gets no response until the header holds
				// a post bean, and a shut-up flag of "1" blocks replying with a toast.
				if (HuzhuHouseApp.isLogin) {
					if(null != headView && null != headView.mBean){
						if(headView.mBean.getIsShutup().equals("1")){
							Toast.makeText(mContext, "您已被禁言!", Toast.LENGTH_SHORT).show();
						}else{
							gotoSendPost();
						}
					}
					
				}else {
					CommonBusiness.gotoLogin(mContext);
				}
			}
			
			@Override
			public void closeOnclick() {
				finish();
			}
		});
	}
	
	private void setListeners() {
		EventBus.getDefault().register(this);
		all_btn.setOnClickListener(this);
		host_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mAdapter != null)mAdapter.release();
	}
	
	/**
	 * Opens the compose screen in reply mode for this post and forum, with empty reply id and
	 * reply uid, so no particular reply is targeted.
	 */
	public void gotoSendPost(){
		Intent tIntent = new Intent(mContext, InformationSendPostActivity.class);
		tIntent.putExtra("forumId", mForumId);
		tIntent.putExtra("isReply", true);
		tIntent.putExtra("postId", mPostId);
		tIntent.putExtra("replyId", "");
		tIntent.putExtra("replyUid", "");
		startActivity(tIntent);
	}
	
	/**
	 * 开启或关闭loading动画
	 * 
	 * @param show
	 */
	public void showLoading(boolean show) {
		if (show) {
			mLoadingLayer.setVisibility(View.VISIBLE);
			// The loading view is added only while the layer is empty; hiding removes every child,
			// so the next show adds it again rather than stacking copies.
			if (mLoadingLayer.getChildCount() == 0) {
				mLoadingLayer.addView(mLoadingView.getView());
			}
			mLoadingView.showViewLoading();
		} else {
			mLoadingLayer.removeAllViews();
			mLoadingLayer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Puts the shared loading view into its failed state, whose click calls request() again; the
	 * layer's visibility is not changed here.
	 */
	public void requestError() {
		if (mLoadingView != null) {
			mLoadingView.showLoadFailed(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					request();
				}
			});
		}
	}
	
	private void request() {
		// Loading and the bottom bar are both hidden before the adapter is asked to load with the
		// current post id and filter; the bar stays hidden until something calls showBottom(true).
		showLoading(false);
		mAdapter.setRequest(this, mPostId, mType);
		showBottom(false);
	}

	@Override
	public void onEventMainThread(EventData data) {
		// Events that arrive while finishing are dropped. Login, logout and a sent reply reload the
		// post with the current mType.
		if (!isFinishing()) {
			switch (data.eventType) {
			case EventData.EVENT_USER_LOGIN_SUCCESS:
			case EventData.EVENT_USER_EXIT_SUCCESS:
			case EventData.EVENT_REPLY_POST_SUCCESS:
				request();
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.host_btn:
			mType = "2";
			// The one-argument setRequest passes only the new filter; the post id reached the
			// adapter through request(). Example: tapping host sets mType to "2", then shows the
			// all button and hides the host button.
			mAdapter.setRequest(mType);
			all_btn.setVisibility(View.VISIBLE);
			host_btn.setVisibility(View.GONE);
			break;
		case R.id.all_btn:
			mType = "1";
			mAdapter.setRequest(mType);
			all_btn.setVisibility(View.GONE);
			host_btn.setVisibility(View.VISIBLE);
			break;

		case R.id.share_btn:
			// Share content is set before the login check, with the post title from the header
			// bean and a link built from mPostId. Only a logged-in user starts sharing, with type
			// "2" and the post id; everyone else is sent to login.
			ShareBusiness.getInstance(mContext).setShareContent(this,headView.mBean.getTitle(),UrlManager.getShareReplyUrl(mPostId));
			if (HuzhuHouseApp.isLogin) {
				ShareBusiness.getInstance(mContext).starShare(InformationPostDetailActivity.this, "2", mPostId);
			}else {
				CommonBusiness.gotoLogin(mContext);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Swaps which filter button shows. With the all button visible, it hides that button, shows
	 * host and sets mType to "2"; with host visible, it does the reverse and sets "1". With
	 * neither visible, nothing changes.
	 */
	public void showFailed(){
		if (all_btn.getVisibility() == View.VISIBLE) {
			all_btn.setVisibility(View.GONE);
			host_btn.setVisibility(View.VISIBLE);
			mType = "2";
		} else if (host_btn.getVisibility() == View.VISIBLE) {
			host_btn.setVisibility(View.GONE);
			all_btn.setVisibility(View.VISIBLE);
			mType = "1";
		}
	}
	
	public void showBottom(boolean show){
		// The bottom bar is looked up on every call rather than kept in a field.
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		if (show) {
			bottom.setVisibility(View.VISIBLE);
		}else {
			bottom.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = ShareBusiness.getInstance(mContext).mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
}
