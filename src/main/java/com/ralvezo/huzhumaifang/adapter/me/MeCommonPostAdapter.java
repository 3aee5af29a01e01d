/*
 * Lists forum posts for the current user page by page and keeps the rows current through EventBus
 * events. doRequest sends the page number and user id to mUrl. Its callback then appends the page,
 * shows the no-data state or reports an error. setViewContent turns each PostResult into a row
 * whose title starts with coloured HTML tags, and tapping either the title or the row opens the
 * post detail screen with the post and forum ids. A reply event raises one item's reply count and
 * a cancel event reloads the whole list; the item change runs on mHandler, whose message 1
 * refreshes the views.
 */
package com.ralvezo.huzhumaifang.adapter.me;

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

public class MeCommonPostAdapter extends AbsListViewAdapter<PostResult, MeCommonPostAdapter.ViewHolder> implements SystemEvent.EventListeners {

	/**
	 * Holds the row's child views, found once in initHolder, so setViewContent can refill a
	 * recycled row without new lookups.
	 */
	public class ViewHolder
	{
		public ImageView post_hot;
		public ImageView post_pic;
		public TextView title;
		public TextView nickname;
		public TextView date;
		public TextView post_reply;
	}

	public MeCommonPostAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
	}

	/**
	 * Registration is paired: addSystemEvent registers with the default EventBus and
	 * removeSystemEvent unregisters, which bounds when onEventMainThread is called.
	 */
	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void setViewContent(ViewHolder holder, final PostResult bean, int position) {
		// Only the string "1" counts as set for this and the other flags; null or any other value
		// hides the hot icon.
		if ("1".equals(bean.getIsHot())) {
			holder.post_hot.setVisibility(View.VISIBLE);
		} else {
			holder.post_hot.setVisibility(View.GONE);
		}

		// The picture icon only signals that picIds is non-empty; no image is loaded here.
		if (TextUtils.isEmpty(bean.getPicIds())) {
			holder.post_pic.setVisibility(View.GONE);
		} else {
			holder.post_pic.setVisibility(View.VISIBLE);
		}

		// Builds an HTML prefix by joining styled tags in the order top, good, then at most one
		// post-type tag. For example, isTop "1", isGood "0" and postType "2" give the red top tag
		// followed by the grey fx tag, and no flags give an empty prefix.
		String postType = "";
		if ("1".equals(bean.getIsTop())) {
			postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_top), "#FD0202");
		}
		if ("1".equals(bean.getIsGood())) {
			postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_good), "#39981F");
		}

		if ("1".equals(bean.getPostType())) {
			postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_yc), "#808080");
		} else if ("2".equals(bean.getPostType())) {
			postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_fx), "#808080");
		} else if ("3".equals(bean.getPostType())) {
			postType += ViewUtil.getTextStyle(mContext.getString(R.string.information_forum_post_tt), "#808080");
		}

		// Html.fromHtml renders the coloured tags built above, so the post title is parsed as HTML
		// too.
		holder.title.setText(Html.fromHtml(mContext.getString(R.string.information_forum_post_title, postType, bean.getTitle())));
		holder.post_reply.setText(mContext.getString(R.string.information_forum_view_reply_title, bean.getReplyQuantity(), bean.getViewQuantity()));
		holder.nickname.setText(bean.getNickname());
		holder.date.setText(bean.getCreateTime());

		// A new listener is set on every bind, so a recycled row opens the post it currently
		// shows, which the final bean captures.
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
	protected void onDataItemClick(View v, int position) {
		// position indexes mBeanList directly, and the same extras as the title listener are sent.
		PostResult bean = mBeanList.get(position);
		Intent intent = new Intent(mContext, InformationPostDetailActivity.class);
		intent.putExtra("KEY_POST_ID", bean.getPostId());
		intent.putExtra("KEY_FORUM_ID", bean.getForumId());
		mContext.startActivity(intent);
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_forum_post, null);
	}

	@Override
	protected ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.post_hot = (ImageView) convertView.findViewById(R.id.post_hot);
		holder.post_pic = (ImageView) convertView.findViewById(R.id.post_pic);
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
		holder.date = (TextView) convertView.findViewById(R.id.date);
		holder.post_reply = (TextView) convertView.findViewById(R.id.post_reply);
		return holder;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageNum", mCurrentPage + "");
			jsonObject.put("uid", CommonBusiness.getUid());
			InformationBusiness.requestForumPostList(mUrl, jsonObject.toString(), new ICallbackListener<PostListResult>() {

				@Override
				public void callback(int resultCode, PostListResult object) {
					// resultCode 0 is success; any other code goes to notifyRequestError.
					if (resultCode == 0) {
						if (object.getPostList() == null) {
							if (mBeanList.isEmpty()) {
								// nothing loaded at all: show the no-data state
								changeRequestStatus(STATUS_LIST_ISNULL);
							}
						} else {
							// isLastPage from the response tells appendData whether more pages can
							// follow.
							appendData(object.getPostList(), object.isLastPage());
						}
					} else {
						notifyRequestError();
					}

				}
			});
		} catch (Exception e) {
			// Only failures while building the JSON or starting the request are caught; they are
			// printed and the list status is left unchanged.
			e.printStackTrace();
		}

	}

	@Override
	public void onEventMainThread(EventData event) {
		switch (event.eventType) {
		case EventData.EVENT_REPLY_POST_SUCCESS:
			// a reply was sent: bump the reply count of the matching post
			if (event.intent != null) {
				final String forumId = event.intent.getStringExtra("forumId");
				final String postId = event.intent.getStringExtra("postId");
				// The event is ignored unless both ids are non-empty and the list holds items.
				if (!TextUtils.isEmpty(postId) && !TextUtils.isEmpty(forumId) && mBeanList != null && !mBeanList.isEmpty()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// Only the first post that matches both ids is changed; for example, a
							// reply count of 7 becomes 8 and the loop stops.
							for (PostResult bean : mBeanList) {
								if (bean != null && postId.equals(bean.getPostId()) && forumId.equals(bean.getForumId())) {
									bean.setIntReplyQuantity(bean.getIntReplyQuantity() + 1);
									if (mHandler != null) {
										// The count is changed on mHandler's thread, the main one
										// where pages are appended. The refresh goes through
										// mHandler too.
										mHandler.sendEmptyMessage(1);
									}
									break;
								}
							}
						}
					});
				}
			}
			break;
		case EventData.EVENT_POST_CANCLE_SUCCESS:
			// Reloads the list from mUrl instead of patching a single item.
			request(mUrl);
			break;
		}
	}

	/**
	 * Created with no looper argument, so it uses the looper of the thread that builds the
	 * adapter. Message 1 is the only one handled, and it calls notifyDataSetChanged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MeCommonPostAdapter.this.notifyDataSetChanged();
				break;
			}
		}
	};
}
