/*
 * Builds a vertical stack of reply rows, one inflated item per ReplyResult, each showing its date
 * and content. The constructor stores the list and the flag and then runs init. init's findViews
 * step creates the layout and fills it, so getView returns a ready layout. When the flag is false,
 * each row also gets a styled user name and a visible reply label; when it is true, the reply
 * label is hidden.
 */
package com.ralvezo.huzhumaifang.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.ReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.base.ACommonView;

import java.util.ArrayList;
import java.util.List;

public class CommenReplyView extends ACommonView {
	private List<ReplyResult> mList = new ArrayList<ReplyResult>();
	private LinearLayout mLayout;
	private boolean isAllComments=false;

	public void init() {
		findViews();
		setViews();
		setListeners();
	}

	public CommenReplyView(Context context, List<ReplyResult> list,boolean isAll) {
		super(context);
		mList = list;
		isAllComments=isAll;
		init();
	}

	@Override
	protected void findViews() {
		mLayout = new LinearLayout(mContext);
		mLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mLayout.setOrientation(LinearLayout.VERTICAL);
		initView();
	}

	@Override
	protected void setViews() {
	}

	@Override
	protected void setListeners() {
	}

	@Override
	public View getView() {
		return mLayout;
	}

	/**
	 * Old rows are cleared first so a rebuild does not duplicate them. A null or empty list leaves
	 * the layout empty.
	 */
	private void initView() {
		mLayout.removeAllViews();
		if (mList == null || mList.size() <= 0) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			View mView = View.inflate(mContext, R.layout.item_comment_reply,
					null);
			TextView username = (TextView) mView.findViewById(R.id.username);
			LinearLayout mMark = (LinearLayout) mView
					.findViewById(R.id.me_mark_icon);
			TextView add_date = (TextView) mView.findViewById(R.id.add_date);
			TextView info = (TextView) mView.findViewById(R.id.info);
			TextView replay = (TextView) mView.findViewById(R.id.replay);

			ReplyResult bean = mList.get(i);

			if (!isAllComments) {
				ViewUtil.setUserNameTextStyle(mContext,username,bean.getReplyNickname(),"1");
				// Login state is read when the row is built, not when the name is clicked. A
				// logged-out user's click on the name opens login.
				if (!HuzhuHouseApp.isLogin) {
					username.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							CommonBusiness.gotoLogin(mContext);
						}
					});
				}
				replay.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the label's space, so rows have the same layout in both modes.
				replay.setVisibility(View.INVISIBLE);
			}
			add_date.setText(bean.getCreateTimeStr());
			info.setText(bean.getReplyContent());

			mLayout.addView(mView);
		}
	}
}
