/*
 * Loads a question's detail page by page and shows its replies as list rows, each with a like
 * button. setRequestData stores the question id, resets paging and requests; doRequest posts uid,
 * questionId and pageNum. The first page also fills the header view and is kept in mBean, which
 * later supplies the answer count and lets events act. The adapter registers on EventBus in
 * addSystemEvent and unregisters in removeSystemEvent. While registered, login or logout events
 * reload the page, and a reply-success event for this question puts the new reply at the top and
 * raises the counts.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.information.InformationQaDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.QuestionDetailResult;
import com.ralvezo.huzhumaifang.bean.QuestionReplyResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.InformationQaDetailHead;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationReplyAdapter extends AbsListViewAdapter<QuestionReplyResult, InformationReplyAdapter.ViewHolder> implements SystemEvent.EventListeners {

	/**
	 * Owning screen; the async callbacks check isFinishing on it before touching views.
	 */
	private InformationQaDetailActivity mDetailActivity;

	/**
	 * Empty until setRequestData is called; every page request sends it as questionId.
	 */
	private String mQuestionId = "";

	private InformationQaDetailHead mDetailHead;

	/**
	 * Detail result from page 1. While it is null, the answer count falls back to the number of
	 * loaded replies and login or reply events are ignored.
	 */
	private QuestionDetailResult mBean;

	/**
	 * Overlay shown while a like request is in flight and hidden when its callback runs.
	 */
	private CommonLoading mLoading;

	public InformationReplyAdapter(InformationQaDetailActivity activity,
			ListView listView, String url, InformationQaDetailHead head) {
		super(activity, listView, url);
		mDetailActivity = activity;
		this.mDetailHead = head;
		this.mLoading = new CommonLoading(mContext);
	}

	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
		// Paired with the register call in addSystemEvent, so onEventMainThread only runs between
		// the two.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void setViewContent(ViewHolder holder,
			final QuestionReplyResult bean, int position) {
		if (bean != null) {
			// Only the row at position 0 shows the answer header with the count, so the header
			// appears once above the replies.
			if (position > 0) {
				holder.layout_answer_head.setVisibility(View.GONE);
			} else {
				holder.layout_answer_head.setVisibility(View.VISIBLE);
			}
			holder.good_btn.setText(bean.getLikeQuantity());
			// For example, with mBean null and 3 replies loaded the count shows "3"; otherwise it
			// shows the server's other-reply quantity.
			holder.answer_count.setText(mContext.getString(
					R.string.information_other_answer_count, mBean == null ? mBeanList
							.size() + "" : mBean.getOtherReplyQuantity()));
			holder.answer_date_tv.setText(bean.getReplyTime());
			holder.answer_content_tv.setText(bean.getReplyContent());
			ViewUtil.setUserNameTextStyle(mContext, holder.answer_username,
					bean.getNickname(), "1");
			// A tap on the name opens login when logged out and does nothing when logged in.
			holder.answer_username.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!HuzhuHouseApp.isLogin) {
						CommonBusiness.gotoLogin(mContext);
					}
				}
			});
			// Rows are recycled, so the old tag icons are cleared before the current user's icons
			// are added.
			holder.me_mark_icon.removeAllViews();
			if (HuzhuHouseApp.isLogin) {
				ViewUtil.setMarkIconView(mDetailActivity,
						holder.me_mark_icon, bean.getUserTag());
			}
			
			// A liked reply shows a gray background and an unliked one shows orange.
			if ("1".equals(bean.getIsLike())) {
				holder.good_btn.setBackgroundResource(R.drawable.gray_corners_bg);
			} else {
				holder.good_btn
						.setBackgroundResource(R.drawable.orange_corners_bg);
			}
			holder.good_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!HuzhuHouseApp.isLogin) {
						CommonBusiness.gotoLogin(mContext);
						return;
					}
					// No request is sent for an already-liked reply, so the same row can't add a
					// second like.
					if (!"1".equals(bean.getIsLike())) {// 未点赞
						mLoading.showLoading();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("replyId", bean.getReplyId());
							jsonObject.put("uid", CommonBusiness.getUid());
							CommonBusiness
									.commenHeadRequest(
											UrlManager.getLikeQuestionReplyUrl(),
											jsonObject.toString(),
											new ICallbackListener<CommonHeadResult>() {

												@Override
												public void callback(int type,
														CommonHeadResult object) {
													// On success the bean is changed in place; for
													// example 4 likes becomes 5 and isLike becomes "1",
													// which turns the button gray on redraw.
													if (type == 0) { // 成功
														bean.setIsLike("1");
														bean.setIntLikeQuantity(bean
																.getIntLikeQuantity() + 1);
													} else {
														Toast.makeText(
																mContext,
																R.string.tip_update_failed,
																Toast.LENGTH_SHORT)
																.show();
													}

													// On both success and failure the overlay is hidden
													// and the rows are rebound.
													mLoading.hideLoading();
													notifyDataSetChanged();
												}
											});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_question_answer, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.layout_answer_head = (LinearLayout) view
				.findViewById(R.id.layout_answer_head);
		holder.answer_count = (TextView) view.findViewById(R.id.answer_count);
		holder.answer_username = (TextView) view
				.findViewById(R.id.answer_username);
		holder.answer_date_tv = (TextView) view.findViewById(R.id.answer_date_tv);
		holder.answer_content_tv = (TextView) view
				.findViewById(R.id.answer_content_tv);
		holder.me_mark_icon = (LinearLayout) view
				.findViewById(R.id.me_mark_icon);
		holder.good_btn = (TextView) view.findViewById(R.id.good_btn);
		return holder;
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", CommonBusiness.getUid());
			jsonObject.put("questionId", mQuestionId);
			// The page number is sent as a string, taken from the base class's current page.
			jsonObject.put("pageNum", mCurrentPage + "");
			InformationBusiness.requestQuestionDetail(
					UrlManager.getQuestionDetailUrl(), jsonObject.toString(),
					new ICallbackListener<QuestionDetailResult>() {

						@Override	
						public void callback(int type, QuestionDetailResult object) {
							// The response can arrive after the screen has closed, so it is
							// dropped then.
							if (mDetailActivity == null
									|| mDetailActivity.isFinishing()) {
								return;
							}
							if (type == 0) {// 成功
								// Only page 1 replaces mBean and refreshes the header; later pages
								// only append replies.
								if (mCurrentPage == 1) {
									mBean = object;
									if (mDetailHead != null) {
										mDetailHead.getView().setVisibility(
												View.VISIBLE);
										mDetailHead.setData(object);
									}
								}
								// A null list with rows already shown changes nothing. An empty
								// list with no rows shows the empty status. Any other list goes to
								// appendData with the last-page flag.
								if (object.getReplyList() == null) {
									if (mBeanList.isEmpty()) {
										updateEmptyStatus(mListView);
									}
								} else if (object.getReplyList().isEmpty()
										&& mBeanList.isEmpty()) {
									updateEmptyStatus(mListView);
								} else {
									appendData(object.getReplyList(), object.isLastPage());
								}
								mDetailActivity.showLoading(false);
							} else if (mBeanList != null && !mBeanList.isEmpty()) {
								updateEmptyStatus(mListView);
								mDetailActivity.showLoading(false);
							} else {
								mDetailActivity.requestError();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switching questions resets the paging before requesting, so loading restarts at the first
	 * page.
	 */
	public void setRequestData(String questionId) {
		this.mQuestionId = questionId;
		reset();
		request();
	}

	public void updateEmptyStatus(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		View emptyView = listView.getEmptyView();
		if (adapter == null || adapter.isEmpty()) {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		}
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events reach the base class only when replies exist, so an empty list never
		// triggers its scroll handling.
		if (!mBeanList.isEmpty()) {
			super.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mBeanList.isEmpty()) {
			super.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onEventMainThread(EventData event) {
		if (mDetailActivity == null
				|| mDetailActivity.isFinishing()) {
			return;
		}
		switch (event.eventType) {
		case EventData.EVENT_USER_LOGIN_SUCCESS:
		case EventData.EVENT_USER_EXIT_SUCCESS:
			// reload the question detail
			if (mBean != null && mDetailHead != null) {
				request(mUrl);
			}
			break;
		case EventData.EVENT_QUESTION_REPLY_SUCCESS:
			// a reply was added to a question; insert it if it belongs to this one
			if (event != null && mBean != null
					&& mBean.getQuestionId().equals(
							event.intent.getStringExtra("questionId"))) {
				QuestionReplyResult replyBean = CommonBusiness
						.getQuestionReplyResult(event.intent);
				if (replyBean != null) {
					// Both counters go up by one, for example 5 replies and 4 others become 6 and
					// 5. Inserting at index 0 shows the new reply first, on the row that carries
					// the header.
					int replyq = mBean.getIntReplyQuantity();
					int otherq = mBean.getIntOtherReplyQuantity();
					mBean.setIntReplyQuantity(replyq + 1);
					mBean.setIntOtherReplyQuantity(otherq + 1);
					mBeanList.add(0, replyBean);
					notifyDataSetChanged();
					if (mDetailHead != null) {
						mDetailHead.getView().setVisibility(View.VISIBLE);
						mDetailHead.setData(mBean);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Holds a row's views, found once in initHolder and reused in setViewContent.
	 */
	public class ViewHolder {
		public LinearLayout layout_answer_head;
		public TextView answer_count;
		public TextView answer_username;
		public TextView answer_date_tv;
		public TextView answer_content_tv;
		public LinearLayout me_mark_icon;
		public TextView good_btn;

	}

}
