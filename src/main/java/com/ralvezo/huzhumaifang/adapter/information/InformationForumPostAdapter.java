/*
 * Adapter for the post list of one forum. setRequest stores the host activity and forum id, then
 * resets and requests. doRequest posts the page number, forum id and uid to the list service. Its
 * callback hands the first page's result to the activity, appends posts or marks the list empty,
 * and routes failures to the activity or the base class. EventBus events insert a newly sent post
 * at the top or raise a post's reply count, and mHandler refreshes the list after a count changes.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationForumPostActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.PostListResult;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class InformationForumPostAdapter extends AbsListViewAdapter<PostResult, InformationForumPostAdapter.ViewHolder>
		implements SystemEvent.EventListeners {

	/**
	 * Receives the first-page result, the loading state and request errors; it stays null until
	 * setRequest runs, and while null, failures go to notifyRequestError instead.
	 */
	private InformationForumPostActivity mActivity;

	/**
	 * Sent as forumId on every request and compared with the forum id in each event; an event for
	 * another forum is ignored.
	 */
	private String mForumId = "";
	
	/**
	 * When true, doRequest also sends a pageSize of "10"; otherwise no page size is sent.
	 */
	private boolean isMoreHot = false;

	public InformationForumPostAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
	}

	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
		// Registration lets onEventMainThread receive EventBus posts; it is paired with the
		// unregister in removeSystemEvent so the adapter stops getting events when the base class
		// removes them.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void setViewContent(final ViewHolder holder, final PostResult bean, int position) {
		// Flags are compared with the string "1", so any other value, null included, hides the hot
		// icon.
		if ("1".equals(bean.getIsHot())) {
			holder.post_hot.setVisibility(View.VISIBLE);
		} else {
			holder.post_hot.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(bean.getPicIds())) {
			holder.post_pic.setVisibility(View.GONE);
		} else {
			holder.post_pic.setVisibility(View.VISIBLE);
		}

		// Builds the title prefix in a fixed order: top label, good label, then at most one of
		// three type labels. For example, isTop "1" with postType "2" gives the red top label
		// followed by the grey fx label.
		String postType = "";
		if ("1".equals(bean.getIsTop())) {
			postType = postType + ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_top), "#FD0202");
		}
		if ("1".equals(bean.getIsGood())) {
			postType = postType + ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_good), "#39981F");
		}
		if ("1".equals(bean.getPostType())) {
			postType = postType + ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_yc), "#808080");
		} else if ("2".equals(bean.getPostType())) {
			postType = postType + ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_fx), "#808080");
		} else if ("3".equals(bean.getPostType())) {
			postType = postType + ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_tt), "#808080");
		}

		// Html.fromHtml parses the combined prefix and title, so markup in the string is rendered
		// rather than shown as text.
		holder.title.setText(Html.fromHtml(mContext.getString(R.string.information_forum_post_title, postType, bean.getTitle())));
		holder.post_reply
				.setText(mContext.getString(R.string.information_forum_view_reply_title, bean.getReplyQuantity(), bean.getViewQuantity()));
		holder.nickname.setText(bean.getNickname());
		holder.date.setText(bean.getCreateTime());

		// Tapping the title opens the same detail screen, with the same two extras, as a row click
		// in onDataItemClick.
		holder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InformationPostDetailActivity.class);
				intent.putExtra("KEY_POST_ID", bean.getPostId());
				intent.putExtra("KEY_FORUM_ID", bean.getForumId());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_forum_post, null);
	}

	@Override
	protected void onDataItemClick(View v, int position) {
		// The position indexes mBeanList directly, so it must match the list's current order.
		PostResult bean = mBeanList.get(position);
		Intent intent = new Intent(mContext, InformationPostDetailActivity.class);
		intent.putExtra("KEY_POST_ID", bean.getPostId());
		intent.putExtra("KEY_FORUM_ID", bean.getForumId());
		mContext.startActivity(intent);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.post_hot = (ImageView) view.findViewById(R.id.post_hot);
		holder.post_pic = (ImageView) view.findViewById(R.id.post_pic);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.nickname = (TextView) view.findViewById(R.id.nickname);
		holder.date = (TextView) view.findViewById(R.id.date);
		holder.post_reply = (TextView) view.findViewById(R.id.post_reply);

		return holder;
	}

	public class ViewHolder {
		public TextView nickname;
		public ImageView post_hot;
		public ImageView post_pic;
		public TextView title;
		public TextView date;
		public TextView post_reply;
	}

	@Override
	protected void doRequest(String url) {
		// The base request runs first, then the page number in mCurrentPage is sent as a string.
		super.doRequest(url);

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageNum", String.valueOf(mCurrentPage));
			jsonObject.put("forumId", mForumId);
			jsonObject.put("uid", CommonBusiness.getUid());
			if(isMoreHot){
				jsonObject.put("pageSize", "10");
			}

			InformationBusiness.requestForumPostList(mUrl, jsonObject.toString(), new ICallbackListener<PostListResult>() {

				@Override
				public void callback(int code, PostListResult object) {

					// Only a first-page result reaches the activity, and only when the result and
					// the activity are both non-null.
					if (object != null && mActivity != null && mCurrentPage == 1) {
						mActivity.setViewData(object);
					}

					if (code == ICallbackListener.CODE_SUCCESS) {
						// A null post list marks the list empty only when nothing is loaded yet;
						// on a later page it leaves the rows as they are.
						if (object.getPostList() == null) {
							if (mBeanList.isEmpty())
								changeRequestStatus(STATUS_LIST_ISNULL);
						} else {
							// appendData receives the page's posts and the isLastPage flag.
							appendData(object.getPostList(), object.isLastPage());
						}

						if (mActivity != null) {
							mActivity.showLoading(false);
						}
					} else {
						// Failures go to the activity when one is set, so the base error state is
						// not used in that case.
						if (mActivity != null) {
							mActivity.requestError();
						} else {
							notifyRequestError();
						}
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fields are set before reset and request, so the new request carries the new forum id and
	 * reports to the new activity.
	 */
	public void setRequest(InformationForumPostActivity activity, String forumId) {
		mActivity = activity;
		mForumId = forumId;

		reset();
		request();
	}
	
	public void clearCacheList(){
		// Empties the backing list without notifying the list view; a refresh has to follow for
		// the rows to change.
		mBeanList.clear();
	}

	@Override
	public void onEventMainThread(EventData eventData) {
		switch (eventData.eventType) {
		// a new post was published
		case EventData.EVENT_SEND_POST_SUCCESS:
			if (eventData.intent != null) {
				PostResult bean = (PostResult) eventData.intent.getSerializableExtra("KEY_SEND_BEAN");
				if (bean != null) {
					String forumId = bean.getForumId();
					// A new post is placed at index 0 only when its forum id equals mForumId; a
					// null intent or bean is ignored.
					if (mForumId.equals(forumId)) {
						mBeanList.add(0, bean);
						notifyDataSetChanged();
					}
				}
			}
			break;
		// a reply was added to a post
		case EventData.EVENT_REPLY_POST_SUCCESS:
			if (eventData.intent != null) {
				final String forumId = eventData.intent.getStringExtra("forumId");
				final String postId = eventData.intent.getStringExtra("postId");

				// The reply counts only when it is for this adapter's forum and carries a post id.
				if (mForumId.equals(forumId) && !TextUtils.isEmpty(postId)) {
					if (mBeanList != null && !mBeanList.isEmpty()) {
						// The matching post is searched through mHandler, on the main thread that
						// also changes the list. Only the first post with that id gets +1, and the
						// refresh is posted through mHandler too.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								for (PostResult bean : mBeanList) {
									if (bean != null) {
										if (postId.equals(bean.getPostId())) {
											bean.setIntReplyQuantity(bean.getIntReplyQuantity() + 1);
											if(mHandler != null){
												mHandler.sendEmptyMessage(1);
											}
											break;
										}
									}
								}
							}
						});
					}
				}
			}
			break;
		}
	}

	/**
	 * The Handler binds to the looper of the thread that creates the adapter; message 1 refreshes
	 * the list view.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				notifyDataSetChanged();
			}
		}
	};

	public boolean isMoreHot() {
		return isMoreHot;
	}

	/**
	 * Takes effect on the next doRequest, which reads the flag when it builds the request.
	 */
	public void setMoreHot(boolean isMoreHot) {
		this.isMoreHot = isMoreHot;
	}
}
