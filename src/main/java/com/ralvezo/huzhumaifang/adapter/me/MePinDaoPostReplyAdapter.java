/*
 * Lists post replies fetched for the current user, one page per request. Rows are inflated from
 * item_me_post_reply and filled with the reply's nickname, time and text, plus the content of the
 * post it answers. doRequest sends the uid and page number and passes the reply list to
 * appendData. Only the post text opens the post detail, because row taps do nothing.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.MeReceivedPostReplyResult;
import com.ralvezo.huzhumaifang.bean.ReceivedPostReplyListResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;

import org.json.JSONObject;

public class MePinDaoPostReplyAdapter
		extends
		AbsListViewAdapter<MeReceivedPostReplyResult, MePinDaoPostReplyAdapter.ViewHolder> {

	public MePinDaoPostReplyAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
	}

	@Override
	protected void setViewContent(ViewHolder holder,
			final MeReceivedPostReplyResult bean, int position) {
		holder.username.setText(bean.getReplyNickname());
		holder.my_add_date.setText(bean.getReplyTime());
		holder.reply.setText(bean.getReplyContent());
		holder.post_content.setText(bean.getPostContent());
		// Sends the post id under KEY_POST_ID to the detail screen. The listener captures the bean
		// bound to this row, so a recycled row gets a fresh listener on each bind.
		holder.post_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转到贴子详情
				Intent intent = new Intent(mContext,
						InformationPostDetailActivity.class);
				intent.putExtra("KEY_POST_ID", bean.getPostId());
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
			// The page number goes as a string, so page 3 is sent as "3", alongside the uid.
			jsonObject.put("pageNum", mCurrentPage + "");
			jsonObject.put("uid", CommonBusiness.getUid());
			MeBusiness.requestReceivedPostReplyList(mUrl,
					jsonObject.toString(),
					new ICallbackListener<ReceivedPostReplyListResult>() {
						@Override
						public void callback(int code,
								ReceivedPostReplyListResult object) {
							if(code == ICallbackListener.CODE_SUCCESS){
								// On success, a null reply list sets the empty status only while
								// no rows are loaded. A later null page leaves the rows already
								// shown as they are.
								if (object.getReplyList() == null) {
									if (mBeanList.isEmpty()) {
										changeRequestStatus(STATUS_LIST_ISNULL);// 无数据
									}
								} else {
									appendData(object.getReplyList(),
											object.isLastPage());
								}
							}else{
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
	 * The whole row does not navigate; only the post text set up in setViewContent does.
	 */
	@Override
	protected void onDataItemClick(View view, int position) {
	}
}
