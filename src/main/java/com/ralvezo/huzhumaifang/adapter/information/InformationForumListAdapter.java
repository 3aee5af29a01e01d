/*
 * Shows a paged list of forums, each row with picture, title, post count, reply count and admin,
 * and opens the forum's post screen when a row or its title is tapped. doRequest fetches page
 * mCurrentPage and appends the result. EventBus events for a sent post or reply raise the matching
 * forum's counter in place and refresh the rows. The adapter registers on the default EventBus in
 * addSystemEvent and unregisters in removeSystemEvent, each after the base class's own version.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationForumPostActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.ForumListResult;
import com.ralvezo.huzhumaifang.bean.ForumResult;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class InformationForumListAdapter extends
		AbsListViewAdapter<ForumResult, InformationForumListAdapter.ViewHolder>
		implements SystemEvent.EventListeners {

	/**
	 * Runs the counter updates on this handler's looper, the main one, where the list is also
	 * changed, and then notifyDataSetChanged. Only what == 1 is handled.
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

	public InformationForumListAdapter(Context context, ListView listView,
			String url) {
		super(context, listView, url);
	}

	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
		// Registering makes EventBus deliver onEventMainThread calls to this adapter, and EventBus
		// keeps hold of it until the unregister below.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void setViewContent(ViewHolder holder, final ForumResult bean,
			int position) {
		if (bean.getSmallPicUrls() != null
				&& bean.getSmallPicUrls().size() > 0) {
			ImageLoader.getInstance().displayImage(bean.getSmallPicUrls().get(0), holder.item_hot_image,
					HuzhuHouseApp.options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.item_hot_image, HuzhuHouseApp.options);
		}
		holder.title.setText(bean.getTitle());
		// Each count is formatted into its own string resource as a format argument.
		holder.post.setText(mContext.getString(R.string.information_forum_post,
				bean.getPostQuantity()));
		holder.reply.setText(mContext.getString(R.string.information_forum_reply,
				bean.getReplyQuantity()));
		holder.admin.setText(mContext.getString(R.string.information_forum_admin, bean.getAdmin()));
		// The title click does the same as a row click, and it is set again on each bind so a
		// reused row opens the forum now bound to it.
		holder.title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InformationForumPostActivity.class);
				intent.putExtra("forumId", bean.getForumId());
				intent.putExtra("title", bean.getTitle());
				mContext.startActivity(intent);
			}
		});
	}

	public class ViewHolder {
		public ImageView item_hot_image;
		public TextView title;
		public TextView post;
		public TextView reply;
		public TextView admin;

	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_forum_list, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.item_hot_image = (ImageView) view
				.findViewById(R.id.item_hot_image);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.post = (TextView) view.findViewById(R.id.post);
		holder.reply = (TextView) view.findViewById(R.id.reply);
		holder.admin = (TextView) view.findViewById(R.id.admin);
		return holder;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		try {
			JSONObject jsonObject = new JSONObject();
			// The page number is sent as a string inside a JSON body.
			jsonObject.put("pageNum", String.valueOf(mCurrentPage));
			InformationBusiness.requestForumList(mUrl, jsonObject.toString(),
					new ICallbackListener<ForumListResult>() {

						@Override
						public void callback(int code, ForumListResult object) {
							if (code == ICallbackListener.CODE_SUCCESS) {
								// A null list changes nothing unless no rows are loaded yet, in
								// which case the list is marked empty.
								if (object.getForumList() == null) {
									if (mBeanList.isEmpty()) {
										changeRequestStatus(STATUS_LIST_ISNULL);
									}
								} else {
									appendData(object.getForumList(),
											object.isLastPage());
								}
							} else {
								// Any code other than success reports a request error, passing
								// null.
								notifyRequestError(null);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		ForumResult bean = mBeanList.get(position);
		// A click on a null entry is ignored.
		if (bean != null){
			Intent intent = new Intent(mContext, InformationForumPostActivity.class);
			intent.putExtra("forumId", bean.getForumId());
			intent.putExtra("title", bean.getTitle());
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onEventMainThread(EventData event) {
		// EventBus calls this on the main thread, and both handled cases post their list change to
		// mHandler, which runs it later on the same thread.
		switch (event.eventType) {
		// The sent PostResult comes from the "KEY_SEND_BEAN" extra. The post count of the matching
		// forum is raised by one through mHandler, then message 1 refreshes the list.
		case EventData.EVENT_SEND_POST_SUCCESS: // a post was sent
			if (event.intent != null) {
				final PostResult bean = (PostResult) event.intent
						.getSerializableExtra("KEY_SEND_BEAN");
				if (bean != null) {
					final String forumId = bean.getForumId();
					// Nothing changes when the forum id is empty or no rows are loaded.
					if (!TextUtils.isEmpty(forumId) && mBeanList != null
							&& !mBeanList.isEmpty()) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Only the first forum with a matching id is counted before the
								// loop stops; if no forum matches, no refresh is sent.
								for (ForumResult bean : mBeanList) {
									if (bean != null
											&& forumId.equals(bean.getForumId())) {
										bean.setIntPostQuantity(bean
												.getIntPostQuantity() + 1);
										if (mHandler != null) {
											mHandler.sendEmptyMessage(1);
										}
										break;
									}
								}
							}
						});
					}
				}
			}
			break;
		case EventData.EVENT_REPLY_POST_SUCCESS: // a reply was sent
			if (event.intent != null) {
				// A reply event carries the forum id directly in the forumId extra rather than in
				// a sent bean, and it raises the reply count by one.
				final String forumId = event.intent
						.getStringExtra("forumId");
				if (!TextUtils.isEmpty(forumId) && mBeanList != null
						&& !mBeanList.isEmpty()) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The same first-match rule applies here, to the reply counter.
							for (ForumResult bean : mBeanList) {
								if (bean != null
										&& forumId.equals(bean.getForumId())) {
									bean.setIntReplyQuantity(bean
											.getIntReplyQuantity() + 1);
									if (mHandler != null) {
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
		// Other event types are ignored.
		default:
			break;
		}

	}

}
