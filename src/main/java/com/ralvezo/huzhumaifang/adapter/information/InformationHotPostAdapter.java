/*
 * Adapter for hot posts from all forums, shown inside InformationForumFragment. doRequest sends an
 * empty forumId with the page number and uid, and appends the returned posts or marks the list
 * empty. A pull-to-refresh is passed to the fragment instead of being handled here. Each row shows
 * the first small picture when the post has one, and isHome drops the colored title labels. An
 * EventBus reply event raises the reply count of the post matching both ids, and mHandler then
 * refreshes the list.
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

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.PostListResult;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.fragment.information.InformationForumFragment;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class InformationHotPostAdapter extends AbsListViewAdapter<PostResult, InformationHotPostAdapter.ViewHolder>
		implements SystemEvent.EventListeners {

	/**
	 * The fragment that runs pull-to-refresh; when it is null, a refresh does nothing.
	 */
	private InformationForumFragment mForumFragment;

	/**
	 * When true, setViewContent discards the label prefix, so titles show without top, good or
	 * type labels.
	 */
	private boolean isHome = false;

	public InformationHotPostAdapter(Context context, ListView listView, String url, InformationForumFragment forumFragment) {
		super(context, listView, url);

		mForumFragment = forumFragment;
	}

	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
		// Registration lets onEventMainThread receive EventBus posts; it is undone in
		// removeSystemEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void setViewContent(final ViewHolder holder, final PostResult bean, int position) {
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

		String postType = "";
		// The prefix is built the same way as in the forum list: top label, good label, then at
		// most one of three type labels.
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

		// The labels are built first and then dropped, so on the home screen only the title text
		// remains.
		if (isHome) {
			postType = "";
		}

		holder.title.setText(Html.fromHtml(mContext.getString(R.string.information_forum_post_title, postType, bean.getTitle())));
		holder.post_reply
				.setText(mContext.getString(R.string.information_forum_view_reply_title, bean.getReplyQuantity(), bean.getViewQuantity()));
		holder.nickname.setText(bean.getNickname());
		holder.date.setText(bean.getCreateTime());

		// Tapping the title opens the same detail screen as a row click, with the post id and
		// forum id as extras.
		holder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InformationPostDetailActivity.class);
				intent.putExtra("KEY_POST_ID", bean.getPostId());
				intent.putExtra("KEY_FORUM_ID", bean.getForumId());
				mContext.startActivity(intent);
			}
		});

		// Only the first small picture is loaded; without one the icon is cleared.
		if (bean.getSmallPicUrls() != null && bean.getSmallPicUrls().size() > 0) {
			// HuzhuHouseApp.options supplies the display options for the icon image.
			ImageLoader.getInstance().displayImage(bean.getSmallPicUrls().get(0), holder.icon, HuzhuHouseApp.options);
		} else {
			// Displaying a null uri clears the icon, so a recycled row does not keep the previous
			// post's picture.
			ImageLoader.getInstance().displayImage(null, holder.icon);
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_hot_post, null);
	}

	@Override
	protected void doRefreshRequest() {
		if (mForumFragment != null) {
			mForumFragment.setPull(true);
			mForumFragment.request();
		}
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
		holder.icon = (ImageView) view.findViewById(R.id.icon);

		return holder;
	}

	public class ViewHolder {
		public TextView nickname;
		public ImageView post_hot;
		public ImageView post_pic;
		public TextView title;
		public TextView date;
		public ImageView icon;
		public TextView post_reply;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageNum", String.valueOf(mCurrentPage));
			// An empty forumId asks for posts across forums rather than one forum's posts.
			jsonObject.put("forumId", "");
			jsonObject.put("uid", CommonBusiness.getUid());

			InformationBusiness.requestForumPostList(mUrl, jsonObject.toString(), new ICallbackListener<PostListResult>() {

				@Override
				public void callback(int code, PostListResult object) {

					// Only the list is updated here; this adapter has no activity to notify, and
					// any failure goes to notifyRequestError.
					if (code == ICallbackListener.CODE_SUCCESS) {
						if (object.getPostList() == null) {
							if (mBeanList.isEmpty())
								changeRequestStatus(STATUS_LIST_ISNULL);
						} else {
							appendData(object.getPostList(), object.isLastPage());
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

	public void clearCacheList() {
		// Clears the backing list without notifying the view; a refresh has to follow for the rows
		// to change.
		mBeanList.clear();
	}

	@Override
	public void onEventMainThread(EventData eventData) {
		switch (eventData.eventType) {
		// a reply was added to a post
		case EventData.EVENT_REPLY_POST_SUCCESS:
			if (eventData.intent != null) {
				final String forumId = eventData.intent.getStringExtra("forumId");
				final String postId = eventData.intent.getStringExtra("postId");

				// The event has to carry both ids; there is no forum filter here because the list
				// mixes forums.
				if (!TextUtils.isEmpty(forumId) && !TextUtils.isEmpty(postId)) {
					if (mBeanList != null && !mBeanList.isEmpty()) {

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Runs through mHandler, on the main thread that also changes the
								// list. Only the first matching post is incremented, and the
								// refresh is posted to mHandler.
								for (PostResult bean : mBeanList) {
									if (bean != null) {
										// Both ids must match, since this list holds posts from
										// many forums.
										if (postId.equals(bean.getPostId()) && forumId.equals(bean.getForumId())) {
											bean.setIntReplyQuantity(bean.getIntReplyQuantity() + 1);
											if (mHandler != null) {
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
	 * the rows after a reply count changes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Affects rows bound after the change; rows already on screen keep their labels until they are
	 * bound again.
	 */
	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}
}
