/*
 * Shows the user's house orders as a paged list in which each row is one order title, prefixed by
 * a coloured status label. doRequest sends the uid and the current page number through MeBusiness
 * and feeds each returned page to appendData. Tapping a row opens MeHouseOrderActivity for that
 * order's id. The adapter is registered on EventBus between addSystemEvent and removeSystemEvent,
 * and an order-success event reloads the list from mUrl.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.me.MeHouseOrderActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.HouseOrderItemResult;
import com.ralvezo.huzhumaifang.bean.HouseOrderListResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseOrderAdapter extends AbsListViewAdapter<HouseOrderItemResult, HouseOrderAdapter.ViewHolder> implements SystemEvent.EventListeners{
	
	public HouseOrderAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
		
		setNullTip(R.string.me_order_my_empty_tip);
	}
	
	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
		// Registration lets onEventMainThread receive events, and removeSystemEvent unregisters to
		// match.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
		
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void setViewContent(final ViewHolder holder, final HouseOrderItemResult bean, int position) {
		if(bean != null){
			String statusLabel = "";
			
			// Status "0" gets the grey off label and "1" the green on label. Any other status
			// leaves the label empty, so only the title is shown.
			if(bean.getStatus().equals("0")){
				statusLabel = ViewUtil.getTextStyle(
						mContext.getString(R.string.me_title_push_off), "#808080");
			}
			if(bean.getStatus().equals("1")){
				statusLabel = ViewUtil.getTextStyle(
						mContext.getString(R.string.me_title_push_on), "#39981F");
			}
			// The label and the title are joined and parsed together by Html.fromHtml, so any
			// markup in either string is rendered rather than shown as text.
			holder.title_tv.setText(Html.fromHtml(statusLabel + bean.getOrderTitle()));
		}
	}
	

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_house_order, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.title_tv = (TextView)view.findViewById(R.id.title);
		
		return viewHolder;
	}

	@Override
	protected void onDataItemClick(View view, int position) {
		final HouseOrderItemResult bean = mBeanList.get(position);
		
		Intent intent = new Intent(mContext, MeHouseOrderActivity.class);
		intent.putExtra("orderId", bean.getOrderId());
		mContext.startActivity(intent);
	}

	@Override
	protected void doRequest(String url) {
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("uid", CommonBusiness.getUid());
			// The page number is sent as a string built from mCurrentPage.
			jsonObject.put("pageNum", mCurrentPage + "");
			
			MeBusiness.requestHouseOrderList(mUrl, jsonObject.toString(), 
					new ICallbackListener<HouseOrderListResult>() {

						@Override
						public void callback(int status, HouseOrderListResult object) {
							// With status 0 and a null list, the empty tip appears only when no
							// rows are loaded yet. A null list on a later page leaves the shown
							// rows untouched. Any nonzero status is reported as a request error.
							if(status == 0){
								if(object.getOrderList() == null){
									if(mBeanList.isEmpty()){
										changeRequestStatus(STATUS_LIST_ISNULL);
									}
								}
								else{
									appendData(object.getOrderList(), object.isLastPage());
								}
							}
							else{
								notifyRequestError(null);
							}
						}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The business request is issued before the base doRequest runs.
		super.doRequest(url);
	}
	
	public class ViewHolder{
		public TextView title_tv;
		
	}

	@Override
	public void onEventMainThread(EventData event) {
		// Only EVENT_HOUSE_ORDER_SUCCESS triggers a reload; other event types are ignored.
		switch (event.eventType) {
		case EventData.EVENT_HOUSE_ORDER_SUCCESS:
			request(mUrl);
			break;

		default:
			break;
		}
	}
}
