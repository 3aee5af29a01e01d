/*
 * Lists the current user's own forum posts page by page, with an edit button on each row, and
 * patches rows in place when EventBus reports an edit or a reply. doRequest sends the page number
 * and user id and appends each page using the response's last-page flag. setViewContent builds a
 * coloured HTML title and wires the title to the detail screen. It wires the edit button to the
 * send-post screen in edit mode, after saving the post through PublishHouseProvider. Both event
 * cases change mBeanList inside a Runnable posted to mHandler and then send message 1, which calls
 * notifyDataSetChanged.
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
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationSendPostActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.PostListResult;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.provider.PublishHouseProvider;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MeMyPostAdapter extends AbsListViewAdapter<PostResult, MeMyPostAdapter.ViewHolder> implements SystemEvent.EventListeners {

	public class ViewHolder
	{
		public ImageView post_hot;
		public ImageView post_pic;
		public TextView title;
		public TextView nickname;
		public TextView date;
		public TextView post_reply;
		public TextView edit_btn;
	}

	public MeMyPostAdapter(Context context, ListView listView, String url) {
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
		// A flag counts as set only when it equals "1"; null hides the icon.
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

		// The prefix order is top, good, then at most one of three post-type tags; for example,
		// isGood "1" with postType "3" gives the green good tag followed by the grey tt tag.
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

		holder.title.setText(Html.fromHtml(mContext.getString(R.string.information_forum_post_title, postType, bean.getTitle())));
		holder.post_reply.setText(mContext.getString(R.string.information_forum_view_reply_title, bean.getReplyQuantity(), bean.getViewQuantity()));
		holder.nickname.setText(bean.getNickname());
		holder.date.setText(bean.getCreateTime());

		// Listeners are set again on each bind, so a recycled row acts on the bean it now shows.
		holder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InformationPostDetailActivity.class);
				intent.putExtra("KEY_POST_ID", bean.getPostId());
				intent.putExtra("KEY_FORUM_ID", bean.getForumId());
				mContext.startActivity(intent);
			}
		});

		holder.edit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the post under "KEY_EDIT_POST" and its id only when no entry exists yet,
				// so an entry saved earlier for the same post is kept rather than overwritten.
				PublishHouseProvider provider = new PublishHouseProvider(mContext);
				String provider_data = provider.findPublishHouseContent("KEY_EDIT_POST", bean.getPostId());
				if (TextUtils.isEmpty(provider_data)) {
					provider.insertPublishHouse("KEY_EDIT_POST", CommonBusiness.getSaveJson(bean), bean.getPostId());
				}
				// Saving runs before this check, so an entry is stored even when isShutup is "1"
				// and the editor stays closed.
				if ("1".equals(bean.getIsShutup())) {
					Toast.makeText(mContext, "您已被禁言!", Toast.LENGTH_SHORT).show();
				} else {
					// Opens the send-post screen as an edit: isReply is false, and the forum id,
					// post id and KEY_EDIT_POST true are passed.
					Intent intent = new Intent(mContext, InformationSendPostActivity.class);
					intent.putExtra("forumId", bean.getForumId());
					intent.putExtra("isReply", false);
					intent.putExtra("postId", bean.getPostId());
					intent.putExtra("KEY_EDIT_POST", true);
					mContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDataItemClick(View v, int position) {
		// Same target and extras as the title listener, picked by position from mBeanList.
		PostResult bean = mBeanList.get(position);
		Intent intent = new Intent(mContext, InformationPostDetailActivity.class);
		intent.putExtra("KEY_POST_ID", bean.getPostId());
		intent.putExtra("KEY_FORUM_ID", bean.getForumId());
		mContext.startActivity(intent);

	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_me_my_post, null);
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
		holder.edit_btn = (TextView) convertView.findViewById(R.id.edit_btn);
		return holder;
	}

	@Override
	protected void doRequest(String url) {
		// The url argument only goes to the base class; the request uses mUrl and the page in
		// mCurrentPage.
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
		case EventData.EVENT_UPDATE_POST_SUCCESS:
			// an edited post was sent: copy its new content into the matching item
			if (event.intent != null) {
				// The edited post arrives whole as the KEY_SEND_BEAN extra, and its post and forum
				// ids select the item to change.
				final PostResult updateBean = (PostResult) event.intent.getSerializableExtra("KEY_SEND_BEAN");
				// The event is ignored unless the bean and both of its ids are present and the
				// list holds items.
				if (updateBean != null && !TextUtils.isEmpty(updateBean.getPostId()) && !TextUtils.isEmpty(updateBean.getForumId()) && mBeanList != null
						&& !mBeanList.isEmpty()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							for (PostResult bean : mBeanList) {
								if (bean != null && updateBean.getPostId().equals(bean.getPostId()) && updateBean.getForumId().equals(bean.getForumId())) {
									// Only content, title, post type and picIds are copied, so the
									// flags, counts and time keep their old values and the title
									// prefix is rebuilt from the new post type.
									bean.setContent(updateBean.getContent());
									bean.setTitle(updateBean.getTitle());
									bean.setPostType(updateBean.getPostType());
									bean.setPicIds(updateBean.getPicIds());
									if (mHandler != null) {
										// The item is changed on mHandler's thread, the main one
										// where pages are appended, and so is the refresh.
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
		// The first item that matches both ids gets its reply count raised by one, for example
		// from 3 to 4, and the loop stops there.
		case EventData.EVENT_REPLY_POST_SUCCESS:
			// a reply was sent: bump the reply count of the matching post
			if (event.intent != null) {
				final String forumId = event.intent.getStringExtra("forumId");
				final String postId = event.intent.getStringExtra("postId");
				if (!TextUtils.isEmpty(postId) && !TextUtils.isEmpty(forumId) && mBeanList != null && !mBeanList.isEmpty()) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							for (PostResult bean : mBeanList) {
								if (bean != null && postId.equals(bean.getPostId()) && forumId.equals(bean.getForumId())) {
									bean.setIntReplyQuantity(bean.getIntReplyQuantity() + 1);
									if (mHandler != null) {
										// The refresh is queued as message 1 rather than called
										// directly, so it runs after this Runnable on the same
										// thread.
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
		}
	}

	/**
	 * Uses the looper of the thread that builds the adapter; message 1 is the only one handled,
	 * and it redraws the list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MeMyPostAdapter.this.notifyDataSetChanged();
				break;
			}
		}
	};

}
