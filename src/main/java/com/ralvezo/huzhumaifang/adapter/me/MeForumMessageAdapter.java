/*
 * Shows one kind of forum message for the current user, chosen by the type number given at
 * construction. The type is sent with the user id in doRequest. It also picks the label shown next
 * to each message's time and decides whether tapping a row opens a post. Each response is appended
 * whole, with the last-page flag set.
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
import com.ralvezo.huzhumaifang.bean.ForumMessageListResult;
import com.ralvezo.huzhumaifang.bean.ForumMessageResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;

import org.json.JSONObject;

public class MeForumMessageAdapter extends AbsListViewAdapter<ForumMessageResult, MeForumMessageAdapter.ViewHolder> {

	public class ViewHolder {
		public TextView conten;
		public TextView date;
	}

	/**
	 * The mType field initializer runs before this body, so the type passed in here replaces the
	 * default of 1.
	 */
	public MeForumMessageAdapter(Context context, ListView listView, String url, int type) {
		super(context, listView, url);
		mType = type;
	}

	private int mType = 1;

	@Override
	protected void setViewContent(ViewHolder holder, ForumMessageResult bean, int position) {
		holder.conten.setText(bean.getContent());
		String text = "";
		// Types 1, 2, 3 and 5 each have a label; 4 or any other value leaves text empty, so the
		// format receives an empty label next to the time.
		switch (mType) {
		case 1:
			text = mContext.getString(R.string.me_forum_post_del);
			break;
		case 2:
			text = mContext.getString(R.string.me_forum_post_good);
			break;
		case 3:
			text = mContext.getString(R.string.me_forum_post_top);
			break;
		case 5:
			text = mContext.getString(R.string.me_forum_post_gag);
			break;
		}

		holder.date.setText(mContext.getString(R.string.me_forum_post_time, text, bean.getCreateTime()));

	}

	@Override
	protected void onDataItemClick(View v, int position) {
		// deleted-post and gag messages have no post to open
		if (mType != 1 && mType != 5) {
			ForumMessageResult bean = mBeanList.get(position);
			// Only the post id is sent, while the post list adapters also send the forum id.
			Intent intent = new Intent(mContext, InformationPostDetailActivity.class);
			intent.putExtra("KEY_POST_ID", bean.getPostId());
			mContext.startActivity(intent);
		}

	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_forum_message, null);
	}

	@Override
	protected ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.conten = (TextView) convertView.findViewById(R.id.conten);
		holder.date = (TextView) convertView.findViewById(R.id.date);
		return holder;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		try {
			JSONObject jsonObject = new JSONObject();
			// No page number is sent, so each request asks for the whole list of this type.
			jsonObject.put("type", mType + "");
			jsonObject.put("uid", CommonBusiness.getUid());
			MeBusiness.requestForumMessageList(mUrl, jsonObject.toString(), new ICallbackListener<ForumMessageListResult>() {

				@Override
				public void callback(int resultCode, ForumMessageListResult object) {
					// resultCode 0 is success; any other code reports an error.
					if (resultCode == 0) {
						if (object.getMessageList() == null) {
							if (mBeanList.isEmpty()) {
								// nothing loaded at all: show the no-data state
								changeRequestStatus(STATUS_LIST_ISNULL);
							}
						} else {
							// true is always passed as the last-page flag, since the request has
							// no paging.
							appendData(object.getMessageList(), true);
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

}
