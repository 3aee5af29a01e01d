/*
 * Backs a list view of house listings, for sale or for rent, whose rows show the owner, price,
 * price-change history, description, comment and collection counts and thumbnails. doRequest posts
 * the query stored by requestData with the uid and page number added, then feeds the result into
 * the base adapter's list: status 0 is fresh data, 1 is cached data and anything else is a
 * failure. Row widgets open the detail, comment, profile or login screens. The collect toggle
 * calls the server and edits the bound bean before redrawing. While registered with EventBus
 * between addSystemEvent and removeSystemEvent, the adapter reloads on login or exit and patches
 * the matching bean's counts after comment and collection events.
 */
package com.ralvezo.huzhumaifang.adapter.sell;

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

public class SellAdapter extends AbsListViewAdapter<HouseResult,SellAdapter.ViewHolder>
										implements SystemEvent.EventListeners{
	
	/**
	 * Selects the rent or sell price strings in every row and is passed to the detail screen under
	 * "SELL_HOUSE_KEY"; it starts true.
	 */
	private boolean isRentHouse = true;
	/**
	 * Request body; it stays null until requestData sets it, and doRequest writes uid and pageNum
	 * into this same object on every request.
	 */
	private JSONObject mJsonObject;
	
	/**
	 * Views of one row, looked up once by initHolder and reused whenever the list recycles that
	 * row.
	 */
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
	
	public SellAdapter(Context context, ListView listView, String url) {
		super(context, listView, url);
	}
	
	private void animateView(View target, int type) {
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
	protected void onDataItemClick(View view,int position) {
		super.onDataItemClick(view, position);
		// The position is expected to be within mBeanList.
		final HouseResult bean = mBeanList.get(position);
		
		Intent intent = new Intent(mContext,HouseDetailActivity.class);
		intent.putExtra("SELL_HOUSE_KEY", isRentHouse);
		intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
		mContext.startActivity(intent);
	}
	
	@Override
	protected void doRequest(String url) {
		super.doRequest(url);
		// With no query set by requestData, only the base doRequest runs and nothing is posted.
		if(mJsonObject != null){
			try {
				String uid = PreferenceUtil.getString(mContext, "KEY_UID");
				// When logged out an empty uid is sent, even if a uid is still stored in
				// preferences.
				if (HuzhuHouseApp.isLogin) {
					mJsonObject.put("uid", uid);
				}else{
					mJsonObject.put("uid", "");
				}
				// The page number goes out as a string, so page 2 is sent as "2".
				mJsonObject.put("pageNum", mCurrentPage+"");
			} catch (Exception e) {
				e.printStackTrace();
			}	
			mBusiness.request(mUrl, mJsonObject.toString(), new ICallbackListener<HouseListResult>() {

				@Override
				public void callback(int status, HouseListResult object) {
					if(0 == status && object != null){
						
						// The first fresh response after a cached one clears the cached rows, so
						// the same houses are not listed twice.
						if(isCacheData){
							mBeanList.clear();
							isCacheData = false;
						}
						
						// A fresh response with no house list shows the empty state only when no
						// rows are loaded; rows already shown are kept.
						if(object.getHouseList() == null){
							if(mBeanList.isEmpty()){
								changeRequestStatus(STATUS_LIST_ISNULL);
							}
						}else{
							appendData(object.getHouseList(),object.isLastPage());
						}
						stopRefresh();
					}else if(1 == status){
						// cached data, replaced once fresh data arrives
						isCacheData = true;
						appendData(object.getHouseList(),object.isLastPage());
					}else{
						// A failure shows the error state only on an empty list; rows already
						// loaded stay visible.
						if (mBeanList.isEmpty()) {
							notifyRequestError();
						} 
						stopRefresh();
					}

				}
			});
		}

	}
	
	/**
	 * A null query is ignored; otherwise it replaces the stored query before request() is called.
	 */
	public void requestData(JSONObject jsonObject){
		if(jsonObject != null){
			mJsonObject = jsonObject;
			 request();
		}
	}
	
	@Override
	protected ViewHolder initHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.username = (TextView) view.findViewById(R.id.username);
		viewHolder.price_alert = (TextView) view.findViewById(R.id.price_alert);
		viewHolder.me_mark_icon = (LinearLayout) view.findViewById(R.id.me_mark_icon);
		viewHolder.change_price = (LinearLayout) view.findViewById(R.id.change_price);
		viewHolder.thum_container = (LinearLayout) view.findViewById(R.id.thum_container);
		viewHolder.add_date = (TextView) view.findViewById(R.id.add_date);
		viewHolder.price = (TextView) view.findViewById(R.id.price);
		viewHolder.info = (TextView) view.findViewById(R.id.info);
		viewHolder.message = (TextView) view.findViewById(R.id.message);
		viewHolder.fav = (CheckBox) view.findViewById(R.id.fav);
		viewHolder.bottom_comment = (LinearLayout) view.findViewById(R.id.bottom_comment);
		viewHolder.split_line_last = view.findViewById(R.id.split_line_last);
		return viewHolder;
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_house, null);
	}

	@Override
	protected void setViewContent(final ViewHolder holder,final HouseResult bean,int position) {
		if (HuzhuHouseApp.isLogin) {
			// "1" marks a house the user has collected; logged-out users always see the box
			// unchecked.
			if (bean.getIsCollection().equals("1")) {
				holder.fav.setChecked(true);
			}else{
				holder.fav.setChecked(false);
			}
		}else{
			holder.fav.setChecked(false);
		}
		
		ViewUtil.setUserNameTextStyle(mContext, holder.username, bean.getNickname(), bean.getSold());
		
				
		// The listener is set again on each bind so that it acts on the bean currently in this
		// row.
		holder.fav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so it is unchecked again while the login
				// screen opens.
				if (!HuzhuHouseApp.isLogin) {
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
					holder.fav.setChecked(false);
				}else{
					String uid = PreferenceUtil.getString(mContext, "KEY_UID");
					String content = "{\"houseId\":\"" + bean.getHouseId() + "\"," + "\"uid\":\"" + uid + "\"}";
					// An empty or non-numeric count is treated as 0, and oldFavNum keeps the value seen
					// at click time. For example, "5" becomes "4" after cancelling or "6" after
					// collecting.
					int favNum = 0;
					if (!TextUtils.isEmpty(bean.getHouseCollectionQuantity())) {
						try {
							favNum = Integer.valueOf(bean.getHouseCollectionQuantity());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					final int oldFavNum = favNum;
						mCommonLoading.showLoading();
						// The branch follows the bean's stored state, not the checkbox, so the
						// request matches what the server last confirmed.
						if (bean.getIsCollection().equals("1")) {
							CommonBusiness.commenHeadRequest(UrlManager.getCancelCollectHouseUrl(), content, new ICallbackListener<CommonHeadResult>() {

								@Override
								public void callback(int status, CommonHeadResult object) {
									// The bean changes only on success, but notifyDataSetChanged
									// runs either way, so a failed request rebinds the row and
									// resets the checkbox to the bean's state.
									if (status == 0) {
										bean.setIsCollection("0");
										bean.setHouseCollectionQuantity((oldFavNum-1)+"");
									}
									notifyDataSetChanged();
									mCommonLoading.hideLoading();
								}
							});
						}else{
							CommonBusiness.commenHeadRequest(UrlManager.getCollectHouseUrl(), content, new ICallbackListener<CommonHeadResult>() {

								@Override
								public void callback(int status, CommonHeadResult object) {
									if (status == 0) {
										bean.setIsCollection("1");
										bean.setHouseCollectionQuantity((oldFavNum+1)+"");
									}else{
										// A failed collect shows the server's message when there
										// is one; a failed cancel shows nothing.
										if (mContext != null && object != null && object.getHead() != null && !TextUtils.isEmpty(object.getHead().getMsg())) {
											Toast.makeText(mContext, object.getHead().getMsg(), Toast.LENGTH_SHORT).show();
										}
									}
									notifyDataSetChanged();
									mCommonLoading.hideLoading();
								}
							});
						}					
				}

			}
		});
					
		holder.add_date.setText(bean.getHouseCreateTime());
		if (!isRentHouse) {
			holder.price.setText(mContext.getString(R.string.sell_house_price_text, bean.getHouseSellPrice()));
		} else {
			holder.price.setText(mContext.getString(R.string.rent_house_price_text, bean.getHouseRentPrice()));
		}
		holder.info.setText(bean.getHouseDescript());
		holder.message.setText(bean.getHouseCommentQuantity());
		// The collect checkbox label shows the collection count.
		holder.fav.setText(bean.getHouseCollectionQuantity());
		
		holder.message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,HouseCommentListActivity.class);
				intent.putExtra("HOUSE_ID_KEY", bean.getHouseId());
				intent.putExtra("KEY_UID",bean.getUid());
				intent.putExtra("KEY_NICKNAME",bean.getNickname());
				mContext.startActivity(intent);
			}
		});
		
		// Rows are recycled, so mark icons from an earlier bind are cleared before any are added.
		holder.me_mark_icon.removeAllViews();
		
		// A sold value of "2" hides the bottom bar and puts the sold price into price_alert
		// instead of the change alert.
		if (!TextUtils.isEmpty(bean.getSold()) && bean.getSold().equals("2")) {
			// 已售房源: a recycled row drops the price view and toggle of the house it showed before.
			holder.change_price.removeAllViews();
			holder.price_alert.setOnClickListener(null);
			holder.price_alert.setClickable(false);
			holder.split_line_last.setVisibility(View.GONE);
			holder.bottom_comment.setVisibility(View.GONE);
			holder.price_alert.setVisibility(View.VISIBLE);
			if (!isRentHouse) {
				holder.price_alert.setText(mContext.getString(R.string.sold_sell_house_price_text, bean.getHouseSellPrice()));
			}else {
				holder.price_alert.setText(mContext.getString(R.string.sold_rent_house_price_text, bean.getHouseRentPrice()));
			}
			// For a sold house the price line shows the first entry of the price-change list, when
			// that list has one.
			if (bean.getPriceChangeList() != null && bean.getPriceChangeList().size()>0) {
				if (!isRentHouse) {
					holder.price.setText(mContext.getString(R.string.sell_house_price_text, bean.getPriceChangeList().get(0)));
				}else {
					holder.price.setText(mContext.getString(R.string.rent_house_price_text, bean.getPriceChangeList().get(0)));
				}
			}
		}else {
			
			// Mark icons are shown only to logged-in users, and only when the house has a user
			// tag.
			if (bean.getUserTag() != null && HuzhuHouseApp.isLogin && (TextUtils.isEmpty(bean.getSold()) || !bean.getSold().equals("2"))) {
				ViewUtil.setMarkIconView(mContext, holder.me_mark_icon, bean.getUserTag());
			}
			
			holder.bottom_comment.setVisibility(View.VISIBLE);
			holder.split_line_last.setVisibility(View.VISIBLE);
			// A new ChangePriceView is built on each bind, and its visibility comes from
			// bean.isExpend, so an opened history stays open after the row scrolls away and back.
			if (bean.getPriceChangeList() !=null && bean.getPriceChangeList().size()>0) {
				holder.price_alert.setVisibility(View.VISIBLE);
				final ChangePriceView priceView = new ChangePriceView(mContext, bean.getPriceChangeList(), isRentHouse);
				priceView.init();
				final View changeView = priceView.getView();

				holder.change_price.removeAllViews();
				holder.change_price.addView(changeView);
				
				if (changeView != null) {
					if (bean.isExpend) {
						changeView.setVisibility(View.VISIBLE);
					}else {
						changeView.setVisibility(View.GONE);
					}
				}
				
				// Closing from inside the panel hides it and records the collapsed state on the
				// bean.
				priceView.setListener(new ChangePriceView.CloseListener() {
					
					@Override
					public void closed() {
						if (changeView != null) {
							changeView.setVisibility(View.GONE);
							bean.isExpend = false;
						}
					}
				});
				holder.price_alert.setText(mContext.getString(R.string.sell_house_change_price_alert_text, bean.getPriceChangeQuantity()));
				// Tapping the alert flips the panel's current visibility and saves the new state
				// in bean.isExpend for later binds.
				holder.price_alert.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (changeView != null) {
							boolean isOpen = changeView.getVisibility() == View.VISIBLE;
							if (isOpen) {
								changeView.setVisibility(View.GONE);
								bean.isExpend = false;
							}else {
								changeView.setVisibility(View.VISIBLE);
								bean.isExpend = true;
							}
						}
					}
				});
			}else {
				// Without a price history the alert is hidden and any panel left from a recycled
				// row is removed.
				holder.price_alert.setVisibility(View.GONE);
				holder.change_price.removeAllViews();
			}
		}
		
		// Taps on the name do nothing for sold houses; logged-out users are sent to the login
		// screen instead of the profile.
		holder.username.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!"2".equals(bean.getSold())) {
					if (HuzhuHouseApp.isLogin) {
						Intent intent = new Intent(mContext,DataInfoActivity.class);
						intent.putExtra("KEY_UID", bean.getUid());
						mContext.startActivity(intent);	
					}else{
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});
		
		// Tapping the mark icons behaves exactly like tapping the user name.
		holder.me_mark_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.username.performClick();
			}
		});
		
		holder.thum_container.removeAllViews();
		
		// This runs after the price and alert visibility set above and overrides it; INVISIBLE
		// keeps their space in the layout.
		if (!bean.isHouse()) {
			holder.price.setVisibility(View.INVISIBLE);
			holder.price_alert.setVisibility(View.INVISIBLE);
		}else {
			holder.price.setVisibility(View.VISIBLE);
		}
		
		// Thumbnails are rebuilt into the container that was cleared above.
		ViewUtil.setThumImagesView(mContext, holder.thum_container,bean.getSmallPicUrls(),bean.getBigPicUrls());
	}

	/**
	 * Takes effect only on rows bound afterwards, because no redraw is triggered here.
	 */
	public void setRentHouse(boolean isRentHouse) {
		this.isRentHouse = isRentHouse;
	}
	
	/**
	 * Set when cached data is shown and cleared by the next fresh response, after the list has
	 * been emptied.
	 */
	private boolean isCacheData = false;

	/**
	 * onEventMainThread posts its list scans here, on the main thread where pages are appended,
	 * and they post what=1 to redraw.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			}
		}
	};
	/**
	 * One loading indicator for the adapter: shown on each collect click and hidden in that
	 * request's callback.
	 */
	private CommonLoading mCommonLoading = new CommonLoading(mContext);
	private SellHouseBusiness mBusiness = new SellHouseBusiness();
	
	@Override
	public void onEventMainThread(final EventData event) {
		// Login or exit changes the uid and the collected states, so rows are redrawn and the list
		// is requested again.
		switch (event.eventType) {
		case EventData.EVENT_USER_LOGIN_SUCCESS:
		case EventData.EVENT_USER_EXIT_SUCCESS:
			notifyDataSetChanged();
			request(mUrl);
			break;
		// The comment count of the first house with this id goes up by one; an empty or
		// non-numeric count counts as 0, so "3" becomes "4" and a null count becomes "1".
		case EventData.EVENT_COMMENT_SUCCESS:
			if (event.intent != null) {
				final String houseId = event.intent.getStringExtra("houseId");
				if (mBeanList != null && !mBeanList.isEmpty() && !TextUtils.isEmpty(houseId)) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							for (HouseResult bean: mBeanList) {
								if (bean != null) {
									if (houseId.equals(bean.getHouseId())) {
										String countStr = bean.getHouseCommentQuantity();
										int count = 0;
										try {
											count = Integer.valueOf(countStr);
										} catch (Exception e) {
											e.printStackTrace();
										}
										bean.setHouseCommentQuantity((count+1)+"");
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
			break;
		// The collected flag and count are copied as they are from the event's "collection" and
		// "CollectionQuantity" extras.
		case EventData.EVENT_COLLECTION_SUCCESS:
			if (event.intent != null) {
				final String houseId = event.intent.getStringExtra("houseId");
				if (mBeanList != null && !mBeanList.isEmpty() && !TextUtils.isEmpty(houseId)) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							for (HouseResult bean: mBeanList) {
								if (bean != null) {
									if (houseId.equals(bean.getHouseId())) {
										String collection = event.intent.getStringExtra("collection");
										String collectionQuantity = event.intent.getStringExtra("CollectionQuantity");
										bean.setIsCollection(collection);
										bean.setHouseCollectionQuantity(collectionQuantity);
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
			break;
		// The local count is lowered by one, for example "6" becomes "5"; if the count is empty or
		// not a number, the bean is left as it is but the list is still redrawn.
		case EventData.EVENT_CANCLE_COLLECTION_SUCCESS:
			if (event.intent != null) {
				final String houseId = event.intent.getStringExtra("houseId");
				if (mBeanList != null && !mBeanList.isEmpty() && !TextUtils.isEmpty(houseId)) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							for (HouseResult bean: mBeanList) {
								if (bean != null) {
									if (houseId.equals(bean.getHouseId())) {
										String collectionQuantity = bean.getHouseCollectionQuantity();
										int favNum = 0;
										if (!TextUtils.isEmpty(collectionQuantity)) {
											try {
												favNum = Integer.valueOf(bean.getHouseCollectionQuantity());
												// The flag is cleared only after the count has
												// parsed, so a parse failure leaves both values
												// unchanged.
												bean.setIsCollection("0");
												bean.setHouseCollectionQuantity((favNum-1)+"");
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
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
			break;
		default:
			break;
		}
	}
}
