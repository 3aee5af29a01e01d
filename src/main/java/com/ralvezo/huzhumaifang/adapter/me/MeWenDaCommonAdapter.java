/*
 * Shows a paged list of questions for the current user and keeps reply counts current through
 * EventBus events. The adapter registers with the default bus in addSystemEvent, and
 * removeSystemEvent must unregister it or the bus keeps delivering to it. A reply event bumps the
 * matching question's count on mHandler and redraws through UPDATE_UI. A favourite-change event
 * refetches only when isFav is set. Tapping a row or the question text opens the question detail
 * by id.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationQaDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.QuestionListResult;
import com.ralvezo.huzhumaifang.bean.QuestionResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MeWenDaCommonAdapter extends
		AbsListViewAdapter<QuestionResult, MeWenDaCommonAdapter.ViewHolder>
		implements SystemEvent.EventListeners {

	/**
	 * Set through setFav by the owner. While it is false, favourite-change events are ignored.
	 */
	private boolean isFav = false;

	public MeWenDaCommonAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
	}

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
	protected void setViewContent(ViewHolder holder,
			final QuestionResult bean, final int position) {
		// A null bean leaves the recycled row's old text and listener in place.
		if (bean != null) {
			holder.nick_name_tv.setText(bean.getNickname());
			holder.content_tv.setText(bean.getTitle());
			holder.date_tv.setText(bean.getCreateTime());
			holder.answer_tv.setText(mContext.getString(
					R.string.information_qa_answer_count, bean.getReplyQuantity()));

			holder.content_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looks the bean up again by the captured position at tap time. It reads
					// whatever mBeanList holds at that index then, not the bean that was bound.
					QuestionResult bean = mBeanList.get(position);
					// 进入详情
					Intent intent = new Intent(mContext,InformationQaDetailActivity.class);
					intent.putExtra("questionId", bean.getQuestionId());
					mContext.startActivity(intent);
				}
			});
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_qa_main, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.nick_name_tv = (TextView) view.findViewById(R.id.nick_name_tv);
		viewHolder.content_tv = (TextView) view.findViewById(R.id.content_tv);
		viewHolder.date_tv = (TextView) view.findViewById(R.id.date_tv);
		viewHolder.answer_tv = (TextView) view.findViewById(R.id.answer_tv);
		return viewHolder;
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		QuestionResult bean = mBeanList.get(position);
		// 进入详情
		Intent intent = new Intent(mContext,InformationQaDetailActivity.class);
		intent.putExtra("questionId", bean.getQuestionId());
		mContext.startActivity(intent);
	}

	@Override
	protected void doRequest(String url) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Unlike the sibling adapters, this sends pageNum as a JSON number, so page 2 goes as
			// 2 rather than "2".
			jsonObject.put("pageNum", mCurrentPage);
			jsonObject.put("uid", CommonBusiness.getUid());
			MeBusiness.requestQuestionList(mUrl,
					jsonObject.toString(),
				new ICallbackListener<QuestionListResult>() {
						@Override
						public void callback(int code,
								QuestionListResult object) {
							if (code == ICallbackListener.CODE_SUCCESS) {
								// A null question list on success shows the empty status only when
								// nothing is loaded yet.
								if (object.getQuestionList() == null) {
									if (mBeanList.isEmpty()) {
										changeRequestStatus(STATUS_LIST_ISNULL);// 无数据
									}
								} else {
									appendData(object.getQuestionList(),object.isLastPage());
								}
							} else {
								notifyRequestError(null);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Here the base doRequest runs after the page request is queued, the reverse of the other
		// list adapters.
		super.doRequest(url);
	}

	public class ViewHolder {
		public TextView nick_name_tv;
		public TextView content_tv;// 内容
		public TextView date_tv;// 时间
		public TextView answer_tv;
	}

	@Override
	public void onEventMainThread(EventData event) {
		switch (event.eventType) {
		case EventData.EVENT_QUESTION_REPLY_SUCCESS:// 回复问题成功
			if (event.intent != null) {
				final String questionId = event.intent.getStringExtra("questionId");
				// Without a loaded list or a question id there is nothing to update, so the event
				// is dropped.
				if (mBeanList == null || mBeanList.isEmpty()	|| TextUtils.isEmpty(questionId)) {
					return;
				}
				// 已确定有数据，且已设置
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (QuestionResult bean : mBeanList) {
							if (bean != null && questionId	.equals(bean.getQuestionId())) {
								// Worked case: a question showing 3 answers becomes 4. Because of
								// the break, only the first bean with that id changes.
								int count = bean.getIntReplyQuantity();
								bean.setIntReplyQuantity(count + 1);
								// The loop runs on mHandler's thread, the main one where pages
								// are appended, and the redraw is posted through mHandler too.
								if (mHandler != null) {
									mHandler.sendEmptyMessage(UPDATE_UI);
								}
								break;
							}
						}
					}
				});
				return;
			}
			break;
		case EventData.EVENT_QUESTION_CANCLE_SUCCESS:// 收藏状态变化
			if (isFav) {
				// Only a list marked with setFav(true) refetches from mUrl; other lists keep their
				// rows on this event.
				request(mUrl);//收藏/取消收藏,重新拉取数据
			}
			break;
		default:
			break;
		}
	}

	private final int UPDATE_UI = 1;
	/**
	 * The Handler is created with the adapter and uses the constructing thread's looper. UPDATE_UI
	 * is the only message it acts on, and it calls notifyDataSetChanged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_UI) {
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * 是否收藏列表
	 */
	public boolean isFav() {
		return isFav;
	}

	/**
	 * Must be set before the event arrives for favourite changes to trigger a refetch.
	 */
	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

}
