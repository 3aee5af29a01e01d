/*
 * Lists the comments on one house and offers three actions on it: chatting with a user, commenting
 * and reporting. The house id, user id and nickname arrive as intent extras. onCreate builds the
 * adapter against the comment-list URL and then asks it to load comments for that house id. Each
 * action first checks the app-wide login flag and sends a logged-out user to login instead. The
 * adapter is released in onDestroy.
 */
package com.ralvezo.huzhumaifang.activity.sell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.activity.message.MessageChatActivity;
import com.ralvezo.huzhumaifang.activity.message.MessagePublicCommonActivity;
import com.ralvezo.huzhumaifang.adapter.sell.HouseCommentListAdapter;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.widget.pulltorefresh.XListView;

/**
 *	房屋的各种评论列表页
 */
public class HouseCommentListActivity extends NdAnalyticsActivity {
	/**
	 * Extra keys for the user to chat with. The house id is read under
	 * HouseDetailActivity.HOUSE_ID_KEY instead.
	 */
	public static final String KEY_UID = "KEY_UID";
	public static final String KEY_NICKNAME = "KEY_NICKNAME";
	private XListView listview;
	private TextView talk_online_btn, comment_btn, report_btn;
	private HouseCommentListAdapter mAdapter;
	private Context mContext;
	private String mHouseId = "";
	private String mUid = "";
	private String mNickName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_comment_list_activity);
		// Kept so the anonymous click listeners below can use the activity as a Context.
		mContext = this;
		mHouseId = getIntent().getStringExtra(HouseDetailActivity.HOUSE_ID_KEY);
		mUid = getIntent().getStringExtra(KEY_UID);
		mNickName = getIntent().getStringExtra(KEY_NICKNAME);
		findViews();
		setViews();
		setListeners();
		request();
	}

	private void findViews() {
		listview = (XListView) findViewById(R.id.listview);
		talk_online_btn = (TextView) this.findViewById(R.id.talk_online_btn);
		comment_btn = (TextView) this.findViewById(R.id.comment_btn);
		report_btn = (TextView) this.findViewById(R.id.report_btn);
		// The adapter is bound to the pull-to-refresh list and the comment-list URL here, before
		// request() runs, because request() does nothing while mAdapter is null.
		mAdapter = new HouseCommentListAdapter(this, listview, UrlManager.getHouseCommentListUrl());
	}

	private void setViews() {
		ViewUtil.initTopBackView(this, getString(R.string.sell_house_comment_list)); 
	}

	private void setListeners() {
		talk_online_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The chat target is the user id and nickname given by the caller. They are passed
				// on under the literal keys "KEY_UID" and "KEY_USERNAME", not this class's
				// nickname key.
				if (!HuzhuHouseApp.isLogin) {
					CommonBusiness.gotoLogin(mContext);
				} else {
					Intent intent = new Intent(mContext, MessageChatActivity.class);
					intent.putExtra("KEY_UID", mUid);
					intent.putExtra("KEY_USERNAME", mNickName);
					startActivity(intent);
				}
			}
		});
		
		 comment_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!HuzhuHouseApp.isLogin) {
					CommonBusiness.gotoLogin(mContext);
				} else {
					Intent intent = new Intent(mContext, MessagePublicCommonActivity.class);
					intent.putExtra("KEY_ID", mHouseId);
					// MessagePublicCommonActivity serves both actions: STATU_COMMENT comes from the
					// comment button, STATU_REPORT from the report button.
					intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_COMMENT);
					startActivity(intent);
				}
			}
		});

	 report_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!HuzhuHouseApp.isLogin) {
					CommonBusiness.gotoLogin(mContext);
				} else {
					Intent intent = new Intent(mContext, MessagePublicCommonActivity.class);
					intent.putExtra("KEY_ID", mHouseId);
					intent.putExtra("KEY_STATU", MessagePublicCommonActivity.STATU_REPORT);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 服务请求的管理，需要加此行
		if (mAdapter != null) {
			mAdapter.release();
		}
		super.onDestroy();
	}

	/**
	 * Asks the adapter to load comments for the house id. If the caller passed no extra, mHouseId
	 * is null and the adapter receives it as is.
	 */
	private void request() {
		if (mAdapter != null) {
			mAdapter.setRequestData(mHouseId);
		}
	}
}
