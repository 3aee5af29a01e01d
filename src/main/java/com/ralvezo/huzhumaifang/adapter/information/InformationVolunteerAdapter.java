/*
 * Lists volunteers, either matching search text or for a step id, one page at a time through a
 * cache-first fetcher. doRequest posts pageNum plus stepId or searchStr, and the fetcher's handle
 * passes each result to the most recent listener. Cached rows may be shown first and are cleared
 * when the next network success arrives. In step mode, the first network success also publishes
 * the step's title and description as an event. Tapping a row opens a chat with that volunteer, or
 * login when logged out.
 */
package com.ralvezo.huzhumaifang.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.message.MessageChatActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.VolunteerListResult;
import com.ralvezo.huzhumaifang.bean.VolunteerResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.net.FetchListHandle;
import com.ralvezo.huzhumaifang.net.cache.CacheFirstDataFetcher;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationVolunteerAdapter extends
		AbsListViewAdapter<VolunteerResult,InformationVolunteerAdapter.ViewHolder> {

	/**
	 * Sent as searchStr whenever step mode is off.
	 */
	private String mSearchText = "";
	private ICallbackListener<VolunteerListResult> mListener;
	/**
	 * Set when a cached result arrives; the next successful network result clears the list before
	 * appending, so cached rows are not shown twice.
	 */
	private boolean isCacheData = false;
	/**
	 * Set by requestStep and never cleared in this class, so every later request sends stepId
	 * instead of searchStr.
	 */
	private boolean isStep = false;
	private String mStepId = "";
	/**
	 * Makes the step-title event fire at most once for this adapter.
	 */
	private boolean isSendEvent = false;
	private CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
			new FetchListHandle<VolunteerListResult>(VolunteerListResult.class) {

				@Override
				protected void onLocalSuccessed(VolunteerListResult bean) {
					// A cached result is passed on only when its head reports success and its
					// volunteer list is non-empty; otherwise nothing is called.
					if (mListener != null && bean != null
							&& bean.getHead().isSuccess()) {
						if (bean.getVolunteerList() != null
								&& !bean.getVolunteerList().isEmpty()) {
							mListener.callback(ICallbackListener.CODE_LOCAL_SUCCESS, bean);
						}
					}
				}

				@Override
				public void onSuccessed(VolunteerListResult bean) {
					// A network result counts as success only when the bean is non-null and its
					// head succeeds; otherwise the listener gets the error code with the bean,
					// which may be null.
					if (mListener != null) {
						if (bean != null && bean.getHead().isSuccess()) {
							mListener.callback(ICallbackListener.CODE_SUCCESS, bean);
						} else {
							mListener.callback(ICallbackListener.CODE_ERROR, bean);
						}
					}
				}

				@Override
				public void onError(int errorCode, String resultJson) {
					if (mListener != null) {
						mListener.callback(ICallbackListener.CODE_ERROR, null);
					}
				}
			});
	public InformationVolunteerAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
	}

	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
	}

	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
	}

	@Override
	protected void setViewContent(ViewHolder holder, VolunteerResult bean, int position) {
		if (bean != null) {
			holder.username.setText(bean.getNickname());
			// Clears the recycled row's icons; new icons are added only when the user has a tag.
			holder.me_mark_icon.removeAllViews();
			if (bean.getUserTag() != null) {
				ViewUtil.setMarkIconView(mContext,
						holder.me_mark_icon, bean.getUserTag());
			}
		}
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_volunteer, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.username = (TextView) view
				.findViewById(R.id.username);
		viewHolder.me_mark_icon = (LinearLayout) view
				.findViewById(R.id.me_mark_icon);
		return viewHolder;
	}
	
	@Override
	protected void onDataItemClick(View view, int position) {
		if (!HuzhuHouseApp.isLogin) {
			CommonBusiness.gotoLogin(mContext);
		} else {
			// The position is used directly as an index into the loaded list.
			VolunteerResult bean = mBeanList.get(position);
			Intent intent = new Intent(mContext,
					MessageChatActivity.class);
			intent.putExtra("KEY_UID", bean.getUid());
			intent.putExtra("KEY_USERNAME", bean.getNickname());
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		JSONObject jsonObject = new JSONObject();
		try {
			// Unlike the reply adapter, the page number is sent here as a number.
			jsonObject.put("pageNum", mCurrentPage);
			if (isStep) {
				jsonObject.put("stepId", mStepId);
			} else {
				jsonObject.put("searchStr", mSearchText);
			}
			requestVolunteerList(mUrl, jsonObject.toString(),
					new ICallbackListener<VolunteerListResult>() {
						@Override
						public void callback(int type, VolunteerListResult object) {
							if (type == 0) { // 请求成功
								// For example, if 10 cached rows are shown and page 1 arrives from
								// the network, the list is emptied first and then gets the fresh
								// rows.
								if (isCacheData) {
									isCacheData = false;
									mBeanList.clear();
								}
								if (!isSendEvent && isStep) {
									isSendEvent = true;
									// publish the step title and description once
									EventData eventData = new EventData();
									eventData.eventType = EventData.EVENT_REMARKS_SUCCESS;
									Intent intent = new Intent();
									intent.putExtra("stepTitle",
											object.getStepTitle());
									intent.putExtra("stepDescription",
											object.getStepDescription());
									eventData.intent = intent;
									CommonBusiness.fireEvent(eventData);
								}
								// A null list keeps any rows already shown and marks the list
								// empty only when there are none.
								if (object.getVolunteerList() == null) {
									if (mBeanList.isEmpty()) {
										changeRequestStatus(STATUS_LIST_ISNULL);
									}
								} else {
									appendData(object.getVolunteerList(), object.isLastPage());
								}
								stopRefresh();
							} else if (1 == type) { // cached data
								// The code treats type 1 as cached data. Step mode still sets the
								// flag but does not show cached rows.
								isCacheData = true;
								if (!isStep) {
									appendData(object.getVolunteerList(), object.isLastPage());
								}

							} else { // 请求失败
								// Failure reports an error and stops the refresh indicator; the
								// rows already shown stay.
								notifyRequestError(null);
								stopRefresh();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void requestData(String search) {
		this.mSearchText = search;
		reset();
		request();
	}

	public void requestStep(String stepId) {
		isStep = true;
		this.mStepId = stepId;
		reset();
		request();
	}

	/**
	 * Each call replaces mListener, so results go to the callback of the latest request. The cache
	 * is turned on again every time.
	 */
	public void requestVolunteerList(String url, String param,
			ICallbackListener<VolunteerListResult> listener) {
		this.mListener = listener;
		fetcher.enableCache(true);
		fetcher.post(url, UrlManager.initPostParam(param));
	}

	public class ViewHolder{
		public TextView username;
		public LinearLayout me_mark_icon;
	}
}
