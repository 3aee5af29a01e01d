/*
 * Lists recommended houses page by page, where each row carries a favourite toggle, a price-change
 * panel, sold styling, thumbnails and links to detail, comments and the owner's profile. doRequest
 * sends the uid (empty when logged out) and the page number through SellHouseBusiness and passes
 * each page to appendData. setViewContent binds a HouseResult bean to a recycled ViewHolder,
 * resetting every part the previous bean may have changed. The HouseResult beans in mBeanList are
 * shared state that gets mutated in place: favourite callbacks and EventBus handlers change their
 * collection flag, counts and isExpend, then redraw the list. The EventBus handlers scan mBeanList
 * on mHandler and redraw through message 1.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.activity.me.DataInfoActivity;
import com.ralvezo.huzhumaifang.activity.sell.HouseCommentListActivity;
import com.ralvezo.huzhumaifang.activity.sell.HouseDetailActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.HouseListResult;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.ChangePriceView;
import com.ralvezo.huzhumaifang.view.ExpandCollapseAnimation;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HouseOrderRecommendAdapter extends AbsListViewAdapter<HouseResult, HouseOrderRecommendAdapter.ViewHolder> implements SystemEvent.EventListeners{
	
	/**
	 * Shown while a favourite or unfavourite request runs, and hidden again in each of their
	 * callbacks.
	 */
	private CommonLoading mCommonLoading = new CommonLoading(mContext);
	
	private SellHouseBusiness mBusiness;
	
	public HouseOrderRecommendAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
		
		mBusiness = new SellHouseBusiness();
		
		setNullTip(R.string.me_order_empty_tip);
	}
	
	/**
	 * Runs an ExpandCollapseAnimation on target for 330 ms, passing type through unchanged.
	 */
	private  void animateView(View target, int type) {
		Animation anim = new ExpandCollapseAnimation(target, type);
		anim.setDuration(330);

		target.startAnimation(anim);
	}
	
	@Override
	protected void removeSystemEvent() {
		super.removeSystemEvent();
		
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	protected void addSystemEvent() {
		super.addSystemEvent();
		
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDataItemClick(View view, int position) {
		super.onDataItemClick(view, position);
		
		HouseResult bean = mBeanList.get(position);
		// Only sellRentType "1" counts as a sale; any other value is treated as rent. The
		// SELL_HOUSE_KEY extra carries isRentHouse as computed here.
		boolean isRentHouse = true;
		if(bean.getSellRentType().equals("1")) {
			isRentHouse = false;
		}
		
		Intent intent = new Intent(mContext, HouseDetailActivity.class);
		intent.putExtra("SELL_HOUSE_KEY", isRentHouse);
		intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
		mContext.startActivity(intent);
	}
	
	@Override
	protected void doRequest(String url) {
		// Here the base doRequest runs before the JSON body is built and the request is sent.
		super.doRequest(url);

		JSONObject jsonObject = new JSONObject();
		
		try {
			// A logged-out user gets an empty uid instead of no uid key at all.
			if(HuzhuHouseApp.isLogin){
				jsonObject.put("uid", CommonBusiness.getUid());
			}
			else{
				jsonObject.put("uid", "");
			}
			jsonObject.put("pageNum", mCurrentPage + "");
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		mBusiness.request(mUrl, jsonObject.toString(), new ICallbackListener<HouseListResult>() {

			@Override
			public void callback(int status, HouseListResult object) {
				// A null list with status 0 shows the empty tip only when nothing is loaded yet.
				// Status 1 is ignored without any message, and any other failure falls through to
				// the check below.
				if(status == 0 && object != null) {
					if(object.getHouseList() == null){
						if(mBeanList.isEmpty()){
							changeRequestStatus(STATUS_LIST_ISNULL);
						}
					}
					else{
						appendData(object.getHouseList(), object.isLastPage());
					}
				}
				else if(1 != status) {
					//若之前无数据，才显示该提示
					if (mBeanList.isEmpty()) {
						notifyRequestError();
					}
				}
			}

		});
	}
	
	@Override
	protected void setViewContent(final ViewHolder holder, final HouseResult bean, int position) {
		boolean isRentHouse = true;
		if(bean.getSellRentType().equals("1")) {
			isRentHouse = false;
		}
		
		// The box is checked only when the user is logged in and the bean's isCollection is "1"; a
		// logged-out user sees every row unchecked.
		if(HuzhuHouseApp.isLogin){
			if(bean.getIsCollection().equals("1")){
				holder.fav.setChecked(true);
			}
			else{
				holder.fav.setChecked(false);
			}
		}
		else{
			holder.fav.setChecked(false);
		}
		
		ViewUtil.setUserNameTextStyle(mContext, holder.username, bean.getNickname(), bean.getSold());
		
		holder.fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A CheckBox toggles itself on click, so a logged-out tap is undone with
				// setChecked(false) after the login screen is opened.
				if(!HuzhuHouseApp.isLogin){
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					holder.fav.setChecked(false);
					return;
				}
				
				String uid = PreferenceUtil.getString(mContext, "KEY_UID");
				
				// The request body is a JSON object built by string concatenation from the houseId
				// and the uid stored under KEY_UID in preferences.
				String content = "{" + "\"houseId\":" + "\"" + bean.getHouseId() + "\"" + "," + "\"uid\":" + "\"" + uid + "\"" + "}";
				
				int favNum = 0;
				
				// An empty or non-numeric count stays 0. For example, "12" becomes 12, so success
				// sets "11" when unfavouriting or "13" when favouriting.
				if(!TextUtils.isEmpty(bean.getHouseCollectionQuantity())){
					try {
						favNum = Integer.valueOf(bean.getHouseCollectionQuantity());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				final int oldFavNum = favNum;
				
				mCommonLoading.showLoading();
				
				// The current isCollection value picks the call: "1" cancels the favourite, and
				// anything else adds it.
				if(bean.getIsCollection().equals("1")){
					//是收藏，取消收藏
					CommonBusiness.commenHeadRequest(UrlManager.getCancelCollectHouseUrl(), content, new ICallbackListener<CommonHeadResult>() {

						@Override
						public void callback(int code, CommonHeadResult result) {
							if(code == ICallbackListener.CODE_SUCCESS){
								bean.setIsCollection("0");
								bean.setHouseCollectionQuantity(String.valueOf(oldFavNum - 1));
							}
							// The redraw runs on failure too, rebinding the checkbox from the
							// unchanged bean so the click's own toggle is reverted.
							notifyDataSetChanged();
							mCommonLoading.hideLoading();
						}
					});
				}
				else{
					CommonBusiness.commenHeadRequest(UrlManager.getCollectHouseUrl(),
							content, new ICallbackListener<CommonHeadResult>() {

						@Override
						public void callback(int code, CommonHeadResult result) {
							if(code == ICallbackListener.CODE_SUCCESS) {
								bean.setIsCollection("1");
								bean.setHouseCollectionQuantity(String.valueOf(oldFavNum + 1));
							} else {
								// A failed favourite shows the server's message as a toast only
								// when the result, its head and a non-empty message are all
								// present.
								if (mContext != null && result != null && result.getHead() != null
										&& !TextUtils.isEmpty(result.getHead().getMsg())) {
									Toast.makeText(mContext, result.getHead().getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
							notifyDataSetChanged();
							mCommonLoading.hideLoading();
						}
					});
				}
			}
		});
		
		holder.add_date.setText(bean.getHouseCreateTime());
		if(!isRentHouse) {
			holder.price.setText(mContext.getString(R.string.sell_house_price_text, bean.getHouseSellPrice()));
		}
		else {
			holder.price.setText(mContext.getString(R.string.rent_house_price_text,bean.getHouseRentPrice()));
		}
		
		holder.info.setText(bean.getHouseDescript());
		holder.message.setText(bean.getHouseCommentQuantity());
		// The favourite checkbox's text doubles as the collection count.
		holder.fav.setText(bean.getHouseCollectionQuantity());
		
		holder.info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HouseDetailActivity.class);
				if(bean.getSellRentType().equals("1")){
					intent.putExtra("SELL_HOUSE_KEY", false);
				}
				else{
					intent.putExtra("SELL_HOUSE_KEY", true);
				}
				intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
				mContext.startActivity(intent);
			}
		});
		
		holder.message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HouseCommentListActivity.class);
				intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
				intent.putExtra("KEY_UID", bean.getUid());
				intent.putExtra("KEY_NICKNAME", bean.getNickname());
				mContext.startActivity(intent);
			}
		});
		
		// Rows are recycled, so old tag icons are cleared here; tags are added back only for
		// logged-in, non-sold rows that have a user tag.
		holder.me_mark_icon.removeAllViews();
		//售罄
		if(!TextUtils.isEmpty(bean.getSold()) && bean.getSold().equals("2")){
			// Sold rows ("2") hide the comment bar and show the sold price. The main price shows
			// the first price-change entry when there is one. A recycled row drops the panel and
			// toggle of the house it showed before.
			holder.change_price.removeAllViews();
			holder.price_alert.setOnClickListener(null);
			holder.price_alert.setClickable(false);
			holder.split_line_last.setVisibility(View.GONE);
			holder.bottom_comment.setVisibility(View.GONE);
			holder.price_alert.setVisibility(View.VISIBLE);
			if(!isRentHouse) {
				holder.price_alert.setText(mContext.getString(R.string.sold_sell_house_price_text, bean.getHouseSellPrice()));
			}
			else {
				holder.price_alert.setText(mContext.getString(R.string.sold_rent_house_price_text,bean.getHouseRentPrice()));
			}

			if(bean.getPriceChangeList() != null && bean.getPriceChangeList().size() > 0){
				if(!isRentHouse) {
					holder.price.setText(mContext.getString(R.string.sell_house_price_text, bean.getPriceChangeList().get(0)));
				}
				else {
					holder.price.setText(mContext.getString(R.string.rent_house_price_text,bean.getPriceChangeList().get(0)));
				}
			}
		}
		else{
			
			if(bean.getUserTag() != null && HuzhuHouseApp.isLogin){
				if(!TextUtils.isEmpty(bean.getSold()) && bean.getSold().equals("2")){
					
				}
				else{
					ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getUserTag());
				}
			}
			holder.bottom_comment.setVisibility(View.VISIBLE);
			holder.split_line_last.setVisibility(View.VISIBLE);
			// A new ChangePriceView replaces the panel on each bind. Its visibility comes from
			// bean.isExpend, so an expanded panel stays expanded when the row is redrawn or
			// recycled.
			if(bean.getPriceChangeList() != null && bean.getPriceChangeList().size() > 0){
				holder.price_alert.setVisibility(View.VISIBLE);
				
				final ChangePriceView priceView = new ChangePriceView(mContext, bean.getPriceChangeList(), isRentHouse);
				priceView.init();
				final View changeView = priceView.getView();
				holder.change_price.removeAllViews();
				holder.change_price.addView(changeView);
				if(changeView != null){
					if(bean.isExpend){
						changeView.setVisibility(View.VISIBLE);
					}
					else{
						changeView.setVisibility(View.GONE);
					}
				}
				
				// Closing the panel collapses it and clears isExpend so later binds keep it
				// collapsed.
				priceView.setListener(new ChangePriceView.CloseListener() {
					@Override
					public void closed() {
						if(changeView != null ){
							changeView.setVisibility(View.GONE);
							bean.isExpend = false;
						}
					}
				});
				
				holder.price_alert.setText(
						mContext.getString(R.string.sell_house_change_price_alert_text, bean.getPriceChangeQuantity()));
				
				// Each tap flips the panel's visibility and stores the new state in bean.isExpend.
				holder.price_alert.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(changeView != null){
							boolean isShowing = (changeView.getVisibility() == View.VISIBLE);
							if(isShowing){
								changeView.setVisibility(View.GONE);
								bean.isExpend = false;
							}
							else{
								changeView.setVisibility(View.VISIBLE);
								bean.isExpend = true;
							}
						}
					}
				});
			}
			else{
				// With no price changes, the alert is hidden and any panel left by a recycled row
				// is removed.
				holder.price_alert.setVisibility(View.GONE);
				holder.change_price.removeAllViews();
			}
		}
		
		holder.username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the name of a sold row does nothing. Otherwise it opens the owner's
				// profile, or the login screen when logged out.
				if(!"2".equals(bean.getSold())){
					if(HuzhuHouseApp.isLogin){
						Intent intent = new Intent(mContext,DataInfoActivity.class);
						intent.putExtra("KEY_UID",bean.getUid());
						mContext.startActivity(intent);
					}
					else{
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		holder.me_mark_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag icons forward their tap to the username, so they follow the same sold and
				// login rules.
				holder.username.performClick();
			}
		});
		
		holder.thum_container.removeAllViews();
		// Ad rows hide the price and alert as INVISIBLE, keeping their space. House rows set the
		// price back to VISIBLE because a recycled ad row may have hidden it, while the alert's
		// visibility was already set in the branches above.
		if(!bean.isHouse()){
			//小区广告
			holder.price.setVisibility(View.INVISIBLE);
			holder.price_alert.setVisibility(View.INVISIBLE);
		}
		else{
			holder.price.setVisibility(View.VISIBLE);
		}
		// Thumbnails are rebuilt into the container that was just emptied, using the small and big
		// picture URLs.
		ViewUtil.setThumImagesView(mContext, holder.thum_container, bean.getSmallPicUrls(), bean.getBigPicUrls());
	}
	
	/**
	 * Message 1 only triggers a redraw, on the looper of the thread that built the adapter. The
	 * event handlers below post their list scans and this message here, on the UI thread.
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
	

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_house, null);
	}

	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder holder = new ViewHolder();
		
		holder.username = (TextView)view.findViewById(R.id.username);
		holder.price_alert = (TextView)view.findViewById(R.id.price_alert);
		holder.me_mark_icon = (LinearLayout)view.findViewById(R.id.me_mark_icon);
		holder.change_price = (LinearLayout)view.findViewById(R.id.change_price);
		holder.thum_container = (LinearLayout)view.findViewById(R.id.thum_container);
		holder.add_date = (TextView)view.findViewById(R.id.add_date);
		holder.price = (TextView)view.findViewById(R.id.price);
		holder.info = (TextView)view.findViewById(R.id.info);
		holder.message = (TextView)view.findViewById(R.id.message);
		holder.fav = (CheckBox)view.findViewById(R.id.fav);
		
		holder.bottom_comment = (LinearLayout)view.findViewById(R.id.bottom_comment);
		holder.split_line_last = view.findViewById(R.id.split_line_last);
		
		return holder;
	}
	
	public class ViewHolder{
		public TextView username;
		public TextView price_alert;
		public LinearLayout me_mark_icon;
		public LinearLayout change_price;
		public LinearLayout thum_container;
		public TextView add_date;
		public TextView price;
		public TextView info;
		public TextView message;
		public CheckBox fav;
		
		public LinearLayout bottom_comment;
		public View split_line_last;
	}
	
	@Override
	public void onEventMainThread(final EventData event) {
		switch (event.eventType) {
			// Login state drives the favourite checkbox, so rows are redrawn at once and then
			// reloaded, so that a logged-in uid can fetch per-user favourite flags.
			case EventData.EVENT_USER_LOGIN_SUCCESS:
			case EventData.EVENT_USER_EXIT_SUCCESS:
				notifyDataSetChanged();
				request(mUrl);
				break;
			
			case EventData.EVENT_COMMENT_SUCCESS:
				if(event.intent != null){
					final String houseId = event.intent.getStringExtra("houseId");
					
					// A missing list or empty houseId ends the whole handler. No scan is
					// posted.
					if(mBeanList == null || mBeanList.isEmpty() || TextUtils.isEmpty(houseId)){
						return;
					}
					
					// Scans on mHandler's thread and stops at the first bean whose id matches.
					// Its comment count goes up by one ("3" becomes "4"), and a non-numeric count
					// counts as 0.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for(HouseResult bean : mBeanList){
								if(bean != null){
									if(houseId.equals(bean.getHouseId())){
										String countStr = bean.getHouseCommentQuantity();
										int count = 0;
										try {
											count = Integer.valueOf(countStr);
										} catch (Exception e) {
											e.printStackTrace();
										}
										bean.setHouseCommentQuantity(String.valueOf(count + 1));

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
				
				break;
			
			
			// On a match, the flag and count are copied as given from the "collection" and
			// "CollectionQuantity" extras, with no parsing. The same early return as the comment
			// case applies when the list or houseId is missing.
			case EventData.EVENT_COLLECTION_SUCCESS:
				if(event.intent != null){
					final String houseId = event.intent.getStringExtra("houseId");
					
					if(mBeanList == null || mBeanList.isEmpty() || TextUtils.isEmpty(houseId)){
						return;
					}
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for(HouseResult bean : mBeanList){
								if(bean != null){
									if(houseId.equals(bean.getHouseId())){
										
										String collection = event.intent.getStringExtra("collection");
										String collectionQuantity = event.intent.getStringExtra("CollectionQuantity");
										bean.setIsCollection(collection);
										bean.setHouseCollectionQuantity(collectionQuantity);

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
				
				break;
				
			// On a match, a count such as "5" becomes "4" and isCollection becomes "0". An empty
			// or non-numeric count leaves both unchanged, because parsing fails before either
			// setter runs. A redraw is sent either way.
			case EventData.EVENT_CANCLE_COLLECTION_SUCCESS:
				if(event.intent != null){
					final String houseId = event.intent.getStringExtra("houseId");
					
					if(mBeanList == null || mBeanList.isEmpty() || TextUtils.isEmpty(houseId)){
						return;
					}
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							for(HouseResult bean : mBeanList){
								if(bean != null){
									if(houseId.equals(bean.getHouseId())){
										String collectionQuantity = bean.getHouseCollectionQuantity();
										if(!TextUtils.isEmpty(collectionQuantity)){
											try {
												int favNum = Integer.valueOf(bean.getHouseCollectionQuantity());
												bean.setIsCollection("0");
												bean.setHouseCollectionQuantity(String.valueOf(favNum - 1));
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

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
				break;

			default:
				break;
		}
	}
}
