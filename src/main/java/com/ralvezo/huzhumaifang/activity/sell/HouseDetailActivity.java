/*
 * Shows the detail of one house for sale or rent, with its comments listed under a header view.
 * onCreate reads the rent flag and house id from the intent and the user id from preferences,
 * builds the views, posts one detail request and registers with EventBus. The callback fills the
 * header, replaces the comment list and enables sharing. Bus events reload the page on login or
 * logout, and insert new comments or replies locally. mList is shared with the adapter, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.ralvezo.huzhumaifang.activity.sell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageChatActivity;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.adapter.sell.HouseDetailAdapter;
import com.ralvezo.huzhumaifang.bean.CommentsResult;
import com.ralvezo.huzhumaifang.bean.HouseDetailResult;
import com.ralvezo.huzhumaifang.bean.ReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.share.ShareBusiness;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.LoadingView;
import com.ralvezo.huzhumaifang.view.sell.HouseDetailHeadView;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	出售或者出租的具体细节页
 */
public class HouseDetailActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners {

	/**
	 * Intent extra keys: a boolean for rent mode and the house id string. HouseCommentListActivity
	 * reads HOUSE_ID_KEY as well.
	 */
	public static final String SELL_HOUSE_KEY = "SELL_HOUSE_KEY";
	public static final String HOUSE_ID_KEY = "HOUSE_ID_KEY";

	private boolean isRent = false;
	private String houseId = "";
	private String uid = "";

	private HouseDetailHeadView headView;
	private TextView talk_online_btn, comment_btn, report_btn;
	private LinearLayout detail_bottom_layout;
	private Button right_btn;

	/**
	 * Backing list handed to HouseDetailAdapter. It is changed in place and never reassigned, so
	 * the adapter always sees the current contents.
	 */
	private List<CommentsResult> mList = new ArrayList<CommentsResult>();
	private HouseDetailAdapter mAdapter;
	/**
	 * Starts as an empty result so the click handlers have an object before the detail arrives.
	 * Each successful response replaces it.
	 */
	private HouseDetailResult mBean = new HouseDetailResult();

	// 显示整体加载状态的
	private FrameLayout mLoadingLayer;
	private LoadingView mLoadingView;
	private Context mContext;

	private ListView mListView;
	
	/**
	 * Message 1 is the only code handled; it refreshes the comment list after a reply has been
	 * added.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_house_detail_activity);
		mContext = this;
		init();
		findViews();
		setViews();
		setListeners();
		request();
		EventBus.getDefault().register(this);
	}

	private void init() {
		isRent = getIntent().getBooleanExtra(SELL_HOUSE_KEY, false);
		houseId = getIntent().getStringExtra(HOUSE_ID_KEY);
		// The current user's id stored in preferences, sent with the request alongside the house
		// id.
		uid = PreferenceUtil.getString(this, "KEY_UID");
		ShareBusiness.getInstance(mContext).addQQQZonePlatform(this);
	}

	private void findViews() {
		mLoadingLayer = (FrameLayout) findViewById(R.id.loading_layer);
		mLoadingView = new LoadingView(mContext);
		mListView = (ListView) findViewById(R.id.listview);
		talk_online_btn = (TextView) this.findViewById(R.id.talk_online_btn);
		comment_btn = (TextView) this.findViewById(R.id.comment_btn);
		report_btn = (TextView) this.findViewById(R.id.report_btn);
		detail_bottom_layout = (LinearLayout) this.findViewById(R.id.detail_bottom_layout);
		right_btn = (Button) this.findViewById(R.id.right_btn);
		headView = new HouseDetailHeadView(this);
		headView.init();
		// The header is added here, before setViews calls setAdapter, and this call order keeps it
		// that way.
		mListView.addHeaderView(headView.getView());
		mAdapter = new HouseDetailAdapter(this, R.layout.item_house_detail, mList);
	}

	private void setViews() {
		String title = "";
		if (isRent) {
			title = getString(R.string.title_text_rent);
		} else {
			title = getString(R.string.app_name);
		}
		// The right button shares the house when the user is logged in and otherwise opens login.
		// The back button finishes the activity.
		ViewUtil.initTopBackAndRightButton(this, title, "", R.drawable.icon_share, new ITopSaveCallBackListeners() {
			@Override
			public void saveOnclick() {
				if (HuzhuHouseApp.isLogin) {
					ShareBusiness.getInstance(mContext).starShare(HouseDetailActivity.this, "1", houseId);
				} else {
					CommonBusiness.gotoLogin(mContext);
				}
			}

			@Override
			public void closeOnclick() {
				finish();
			}
		});
		// Hidden until a detail response arrives, since the share content is only set at that
		// point.
		right_btn.setVisibility(View.INVISIBLE);
		mListView.setAdapter(mAdapter);
	}

	private void setListeners() {
		talk_online_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!HuzhuHouseApp.isLogin) {
					gotoLogin();
				} else {
					Intent intent = new Intent(HouseDetailActivity.this, MessageChatActivity.class);
					intent.putExtra("KEY_UID", mBean.getUid());
					intent.putExtra("KEY_USERNAME", mBean.getNickname());
					startActivity(intent);
				}
			}
		});
		
		 comment_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!HuzhuHouseApp.isLogin) {
					gotoLogin();
				} else {
					Intent intent = new Intent(mContext, MessagePublicCommonActivity.class);
					intent.putExtra("KEY_ID", mBean.getHouseId()); 
					intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_COMMENT);
					startActivity(intent);
				}
			}
		});

	 report_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!HuzhuHouseApp.isLogin) {
					gotoLogin();
				} else {
					Intent intent = new Intent(mContext, MessagePublicCommonActivity.class);
					intent.putExtra("KEY_ID", mBean.getHouseId());
					intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_REPORT);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Builds a JSON body with uid and houseId and shows the loading layer before posting it.
	 */
	private void request() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("houseId", houseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoading(true);
		SellHouseBusiness.requestHouseDetail(UrlManager.getHouseDetailUrl(), json.toString(),
				new ICallbackListener<HouseDetailResult>() {

					@Override
					public void callback(int code, HouseDetailResult object) {
						// Any result other than success with a non-null object leaves the loading
						// layer shown, with a retry action that repeats the whole request.
						if (code == ICallbackListener.CODE_SUCCESS && object != null) {
							mBean = object;
							// 设置分享内容
							ShareBusiness.getInstance(mContext).setShareContent(HouseDetailActivity.this,
									mBean.getHouseDescript(), UrlManager.getShareHouseDetailUrl(houseId));
							right_btn.setVisibility(View.VISIBLE);
							headView.setData(object, isRent);
							// Comments are copied only when sold is not "2". For "2" the bottom
							// action bar is hidden and the list keeps its earlier contents.
							if (!mBean.getSold().equals("2")) {
								mList.clear();
								mList.addAll(object.getCommentsList());
							} else {
								detail_bottom_layout.setVisibility(View.GONE);
							}
							mAdapter.notifyDataSetChanged();
							showLoading(false);
						} else {
							mLoadingView.showLoadFailed(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									request();
								}
							});
						}
					}
				});
	}
	
	@Override
	public void onEventMainThread(final EventData event) {
		// Events that arrive after finish() has begun are ignored.
		if (this.isFinishing()) {
			return ;
		}
		
		switch (event.eventType) {
		// Login and logout reload the full detail rather than patching it.
		case EventData.EVENT_USER_LOGIN_SUCCESS:
		case EventData.EVENT_USER_EXIT_SUCCESS:
			if (mBean != null && headView != null) {
				request();
			}
			break;
		case EventData.EVENT_COMMENT_SUCCESS:
			if (event.intent != null) {
				String houseId = event.intent.getStringExtra("houseId");
				// Only a comment on the house being shown counts. The id from the event is
				// compared with the loaded bean's house id.
				if ((!TextUtils.isEmpty(houseId)) && mBean != null && houseId.equals(mBean.getHouseId())) {
					String countStr = mBean.getHouseCommentQuantity();
					int count = 0;
					// A missing or non-numeric count is treated as 0, so "5" becomes "6" and an
					// unparsable value becomes "1".
					try {
						count = Integer.valueOf(countStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mBean.setHouseCommentQuantity(count + 1 + "");
					
					// The header is redrawn from the bean so the new count shows.
					headView.setData(mBean, isRent);
					// 添加在第一个
					mList.add(0, CommonBusiness.getCommentResult(event.intent));
					
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		// A reply to a comment: the list is searched on the main thread, after what is already
		// queued there. The reply goes first in the first matching comment's replies, then message
		// 1 triggers a refresh.
		case EventData.EVENT_REPLY_SUCCESS:
			if (event.intent != null) {
				final String commentId = event.intent.getStringExtra("commentId");
				// Returns early when no comments are loaded or there is no comment id, since no
				// reply could match.
				if (mList == null || mList.isEmpty() || TextUtils.isEmpty(commentId)) {
					return ;
				}
				
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						for (CommentsResult bean : mList) {
							if (bean != null && commentId.equals(bean.getCommentId())) {
								// 有的话，回复评论一定要加上
								ReplyResult replyResult = CommonBusiness.getReplyResult(event.intent);
								if (bean.getReplyList() != null && replyResult != null) {
									bean.getReplyList().add(0, replyResult);
								}
								
								// Only the first comment with a matching id gets the reply. A null
								// reply list or a null reply is skipped, but the refresh is still
								// sent.
								if (mHandler != null) {
									mHandler.sendEmptyMessage(1);
								}
								
								break;
							}
						}
					}
				});
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus stops delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Showing adds the loading view only when the layer is empty, so a retry does not add it
	 * twice. Hiding removes it and collapses the layer.
	 */
	private void showLoading(boolean isShow) {
		if (isShow) {
			mLoadingLayer.setVisibility(View.VISIBLE);
			if (mLoadingLayer.getChildCount() == 0) {
				mLoadingLayer.addView(mLoadingView.getView());
			}
			mLoadingView.showViewLoading();
		} else {
			mLoadingLayer.removeAllViews();
			mLoadingLayer.setVisibility(View.GONE);
		}
	}
	
	// 登陆或告诉或对话的时候直接登录
	private void gotoLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = ShareBusiness.getInstance(mContext).mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
