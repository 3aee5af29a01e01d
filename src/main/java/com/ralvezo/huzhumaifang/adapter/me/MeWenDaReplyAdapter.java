/*
 * Lists question replies fetched for the current user's uid, one page per request. It reuses the
 * post-reply row layout and puts the question title in the post_content view. doRequest sends the
 * page number and uid, then appends the reply list or sets the empty or error status. Only the
 * question title opens the question detail; the row itself ignores taps.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationQaDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.ReceivedQuestionReplyListResult;
import com.ralvezo.huzhumaifang.bean.ReceivedQuestionReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;

import org.json.JSONObject;

public class MeWenDaReplyAdapter
		extends
		AbsListViewAdapter<ReceivedQuestionReplyResult, MeWenDaReplyAdapter.ViewHolder> {

	public MeWenDaReplyAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
	}

	@Override
	protected void setViewContent(ViewHolder holder,
			final ReceivedQuestionReplyResult bean, int position) {
		holder.username.setText(bean.getReplyNickname());
		holder.my_add_date.setText(bean.getReplyTime());
		holder.reply.setText(bean.getReplyContent());
		// The post_content view holds the question title here, because the layout is shared with
		// the post-reply list.
		holder.post_content.setText(bean.getQuestionTitle());
		holder.post_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转到问答详情
				Intent intent = new Intent(mContext,
						InformationQaDetailActivity.class);
				// Passes the question id under "questionId", the same key the question list uses
				// to open the detail screen.
				intent.putExtra("questionId", bean.getQuestionId());
				mContext.startActivity(intent);

			}
		});
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_me_post_reply, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.username = (TextView) view.findViewById(R.id.username);
		holder.my_add_date = (TextView) view.findViewById(R.id.my_add_date);
		holder.reply = (TextView) view.findViewById(R.id.reply);
		holder.post_content = (TextView) view.findViewById(R.id.post_content);
		return holder;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		try {
			JSONObject jsonObject = new JSONObject();
			// Sent as a string, so page 4 becomes "4". mCurrentPage is read after super.doRequest
			// has run.
			jsonObject.put("pageNum", mCurrentPage + "");
			jsonObject.put("uid", CommonBusiness.getUid());
			MeBusiness.requestReceivedQuestionReplyList(mUrl,
					jsonObject.toString(),
					new ICallbackListener<ReceivedQuestionReplyListResult>() {
						@Override
						public void callback(int code,
								ReceivedQuestionReplyListResult object) {
							if (code == ICallbackListener.CODE_SUCCESS) {
								// On success, a null list sets the empty status only when
								// mBeanList is still empty; otherwise the rows already shown stay.
								if (object.getReplyList() == null) {
									if (mBeanList.isEmpty()) {
										changeRequestStatus(STATUS_LIST_ISNULL);// 无数据
									}
								} else {
									appendData(object.getReplyList(),
											object.isLastPage());
								}
							} else {
								notifyRequestError();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ViewHolder {
		public TextView username;
		public TextView my_add_date;
		public TextView reply;
		public TextView post_content;
	}

	/**
	 * Row taps do nothing; navigation happens only through the title listener in setViewContent.
	 */
	@Override
	protected void onDataItemClick(View view, int position) {
    }
}
