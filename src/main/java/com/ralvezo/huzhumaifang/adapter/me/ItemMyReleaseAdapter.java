/*
 * Lists the signed-in user's own published houses and handles each row's actions: it shows the
 * review state, opens the detail screen, opens a deal-price dialog for approved houses not yet
 * sold, and opens the edit screen. To edit, it first looks for a locally stored draft through
 * PublishHouseProvider. If none exists, it fetches the house detail, turns it into draft JSON in a
 * background task, stores it, and then starts the edit screen. The adapter registers itself on
 * EventBus, so an edit-success event reloads the list and a deal-success event redraws the rows.
 */
package com.ralvezo.huzhumaifang.adapter.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.sell.HouseDetailActivity;
import com.ralvezo.huzhumaifang.activity.sell.SellHouseAddActivity;
import com.ralvezo.huzhumaifang.adapter.app.AbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.HouseDataBean;
import com.ralvezo.huzhumaifang.bean.HouseDetailResult;
import com.ralvezo.huzhumaifang.bean.HouseListResult;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.HouseDataBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.provider.PublishHouseProvider;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.DealPriceDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemMyReleaseAdapter extends AbsListViewAdapter<HouseResult, ItemMyReleaseAdapter.ViewHolder> implements SystemEvent.EventListeners {
	
	/**
	 * 房源审核的状态
	 */
	//[STRING]	 房源认证情况 (0：尚未审核  1：审核不通过 2: 通过)
	public static final String STATU_NO_CHECK = "0";
	public static final String STATU_REFUSE = "1";
	public static final String STATU_PASSED = "2";
	
	/**
	 * Holds the row views that initHolder finds once, so setViewContent can rebind them each time
	 * a row is recycled.
	 */
	public class ViewHolder{
		public TextView check_text;
		public TextView edit_btn;
		public TextView info;
		public LinearLayout thum_container; //显示图片
		public TextView reject_text;/**驳回的原因*/
		public Button submit; //通过的时候提交
	}
	
	public ItemMyReleaseAdapter(Context context, ListView view, String url) {
		super(context, view, url);
	}
	
	/**
	 * Registering on the default EventBus routes EventData to onEventMainThread. removeSystemEvent
	 * must unregister, or the bus keeps a reference to this adapter.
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
	protected void onDataItemClick(View v, int position) {
		super.onDataItemClick(v, position);
		HouseResult bean = mBeanList.get(position);
		// A house counts as a rental when its rent price is non-empty and not "0" after trimming.
		// For example, "1500" gives true, while " 0 " or an empty value gives false. The flag goes
		// out as SELL_HOUSE_KEY.
		boolean isRentHouse = false;
		if(!TextUtils.isEmpty(bean.getHouseRentPrice()) && !bean.getHouseRentPrice().trim().equals("0")){
			isRentHouse = true;
		}
		Intent detail = new Intent(mContext, HouseDetailActivity.class);
		detail.putExtra("HOUSE_ID_KEY", bean.getHouseId());
		detail.putExtra("SELL_HOUSE_KEY", isRentHouse);
		mContext.startActivity(detail);
	}
	
	@Override
	protected void setViewContent(ViewHolder holder, final HouseResult bean, int position) {
		if(holder == null || bean == null)return;
		// Rows are recycled, so everything the branches below may change is reset first. Otherwise
		// a reused row could keep an earlier row's rejection reason or submit button.
		holder.reject_text.setVisibility(View.GONE);
		holder.submit.setVisibility(View.GONE);
		holder.edit_btn.setVisibility(View.VISIBLE);
		String checkText = "";
		/**显示房源审核状态*/
		if(STATU_NO_CHECK.equals(bean.getHouseAuth())){
			checkText = mContext.getString(R.string.me_item_passed_time_text, 
					mContext.getString(R.string.me_item_nostart_text));
		}else if(STATU_REFUSE.equals(bean.getHouseAuth())){
			holder.reject_text.setVisibility(View.VISIBLE);
			holder.reject_text.setText(mContext.getString(R.string.me_item_reject_text, bean.getRejectDesc()));
			checkText = mContext.getString(R.string.me_item_passed_time_text, 
					mContext.getString(R.string.me_item_nopass_text));
		}else {
			holder.submit.setVisibility(View.VISIBLE);
			// A sold value equal to "2" marks the house as sold. The button then shows the done
			// state and a recycled row's click listener is cleared.
			if (STATU_PASSED.equals(bean.getSold())) {
				holder.submit.setOnClickListener(null);
				holder.submit.setBackgroundResource(R.drawable.button_fav_passed_pressed);
				holder.submit.setText(R.string.me_item_had_deal_text);
				holder.submit.setTextColor(mContext.getResources().getColor(R.color.android_dark_gray));
				holder.edit_btn.setVisibility(View.INVISIBLE);//已经出售，不能再编辑
			} else {
				holder.submit.setBackgroundResource(R.drawable.button_fav_passed_selecor);
				holder.submit.setTextColor(mContext.getResources().getColor(R.color.android_orange));
				holder.submit.setText(R.string.me_item_make_sure_text);
				// The listener is replaced on every bind, so the dialog always gets this row's
				// bean and not the bean of a row shown earlier in this view.
				holder.submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog dialog = new DealPriceDialog(mContext, bean);
						dialog.show();
					}
				});
			}
			checkText = mContext.getString(R.string.me_item_passed_time_text, 
					mContext.getString(R.string.me_item_pass_text));
		}
		holder.check_text.setText(checkText);
		
		// Thumbnails are built from the small picture URLs, and the big URLs are passed along with
		// them.
		ViewUtil.setThumImagesView(mContext, holder.thum_container, bean.getSmallPicUrls(), bean.getBigPicUrls());
		holder.info.setText(bean.getHouseDescript());
		// Tapping the description opens the detail screen, using the same rental test as
		// onDataItemClick.
		holder.info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isRentHouse = false;
				if(!TextUtils.isEmpty(bean.getHouseRentPrice()) && !bean.getHouseRentPrice().trim().equals("0")){
					isRentHouse = true;
				}
				Intent detail = new Intent(mContext, HouseDetailActivity.class);
				detail.putExtra("HOUSE_ID_KEY", bean.getHouseId());
				detail.putExtra("SELL_HOUSE_KEY", isRentHouse);
				mContext.startActivity(detail);
			}
		});
		holder.edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 点击跳到编辑界面
				// The provider is created lazily and shared with saveData. A non-empty draft
				// stored under this sell/rent type and house id opens the edit screen at once.
				// Otherwise requestEditData fetches the detail and stores a draft first.
				String draft = "";
				if (houseProvider == null) {
					houseProvider = new PublishHouseProvider(mContext);
				}
				if(bean != null && bean.getSellRentType() != null){
					draft = houseProvider.findPublishHouseContent(bean
							.getSellRentType(), bean.getHouseId());
				}
				if (!TextUtils.isEmpty(draft)) {
					gotoAddActivity(bean);
				}else {
					requestEditData(bean);
				}
			}
		});
	}

	@Override
	protected View createItem() {
		return View.inflate(mContext, R.layout.item_my_release, null);
	}

	@Override
	protected ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.check_text = (TextView) convertView.findViewById(R.id.check_text);
		holder.edit_btn = (TextView) convertView.findViewById(R.id.edit_btn);
		holder.info = (TextView) convertView.findViewById(R.id.info);
		holder.thum_container = (LinearLayout) convertView.findViewById(R.id.thum_container);
		holder.reject_text = (TextView) convertView.findViewById(R.id.reject_text);
		holder.submit = (Button) convertView.findViewById(R.id.submit);
		return holder;
	}
	
	/**
	 * Posts the uid stored under KEY_UID to mUrl. A null house list sets the empty status only
	 * while nothing is loaded yet. A failed head or result -1 reports an error, and any other
	 * result code is left unhandled.
	 */
	@Override
	protected void doRequest(String url) {
		JSONObject json = new JSONObject();
		if (json != null) {
			try {
				String uid = PreferenceUtil.getString(mContext, "KEY_UID");
				json.put("uid", uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mBusiness.request(mUrl, json.toString(), new ICallbackListener<HouseListResult>() {
				@Override
				public void callback(int result, HouseListResult object) {
					if (result == 0 && object != null) {
						if (object.getHead() != null && object.getHead().isSuccess()) {
							if (object.getHouseList() == null) { //为空
								if (mBeanList.isEmpty()) {
									changeRequestStatus(STATUS_LIST_ISNULL);
								}
							} else {
								appendData(object.getHouseList(), true);
							}
						} else {
							notifyRequestError(null);
						}
					} else if (result == -1) {
						notifyRequestError(null);
					}
				}
			});
		}
	}

	private SellHouseBusiness mBusiness = new SellHouseBusiness();

	@Override
	public void release() {
		super.release();
	}

	/********************* 消息事件处理 ***************************************/

	@Override
	public void onEventMainThread(EventData event) {
		switch (event.eventType) {
			case EventData.EVENT_HOUSE_EDIT_SUCCESS: {
				request(mUrl);
				break;
			}
			case EventData.EVENT_HOUSE_DEAL_SUCCESS :
				notifyDataSetChanged();
				break;
		}
	}
	/*******************************修改请求****************************************/
	private PublishHouseProvider houseProvider;
	/**
	 * Created on the first edit request and reused for later ones.
	 */
	private CommonLoading mLoading;

	/**
	 * Builds the draft JSON and stores it with insertPublishHouse under the type and house id, the
	 * same keys the edit button looks up. Type "1" is a sale: the sell price is kept and the rent
	 * price is set to "0". Any other type, including null, is stored as a rental the other way
	 * round. An exception only prints its stack trace, and no draft is stored.
	 */
	private void saveData(HouseDetailResult object,String type){
		boolean isRent = false;
		if("1".equals(type)){
			isRent = false;
		}else{
			isRent = true;
		}
	        try{
	        	JSONObject json = new  JSONObject();
	        	/**所有类型的房源都有的数据*/
	        	json.put("houseDescript", object.getHouseDescript());
				if (!isRent) {
					json.put("houseSellPrice",
							object.getHouseSellPrice());
					json.put("houseRentPrice",
							"0");
				} else {
					json.put("houseRentPrice",
							object.getHouseRentPrice());
					json.put("houseSellPrice",
							"0");
				}
				json.put("housePics",
						object.getHousePics());
				json.put("houseCertificatePics",
						object.getHouseCertificatePics());
				
				// Each area lookup is keyed by its parent: the province by the fixed parent "1",
				// the city by the province id, and the area by the city id.
				json.put("provinceId", CommonBusiness.getAreaPosition(mContext, "1", object.getProvinceId()));
				json.put("cityId", CommonBusiness.getAreaPosition(mContext, object.getProvinceId(), object.getCityId()));
				json.put("areaId", CommonBusiness.getAreaPosition(mContext, object.getCityId(),object.getAreaId()));
				
				json.put("houseName",
						object.getHouseName());
				json.put("houseDetailAddress",
						object.getHouseDetailAddress());//详细地址
				// These list-backed fields pass through getListPostion against their SystemConst
				// list before they are stored.
				json.put("houseType", HouseDataBusiness.getListPostion(SystemConst.houseType, object.getHouseType()));
				json.put("houseProperty", HouseDataBusiness.getListPostion(SystemConst.houseProperty, object.getHouseProperty()));
				json.put("usageProperty", HouseDataBusiness.getListPostion(SystemConst.usageProperty, object.getUsageProperty()));
				json.put("decorationDegree", HouseDataBusiness.getListPostion(SystemConst.decorationDegree, object.getDecorationDegree()));
				json.put("unit", HouseDataBusiness.getListPostion(SystemConst.unit, object.getUnit()));
				json.put("hall", HouseDataBusiness.getListPostion(SystemConst.hall, object.getHall()));
				json.put("washroom", HouseDataBusiness.getListPostion(SystemConst.washroom, object.getWashroom()));
				json.put("orientation", HouseDataBusiness.getListPostion(SystemConst.orientation, object.getOrientation()));
				json.put("acreage",object.getAcreage());
				json.put("metersPrice",object.getMetersPrice());
				json.put("trafficDes",object.getTrafficDes());
				// Stored as comma-joined metro names from getMetroString rather than the raw
				// value.
				json.put("metro", getMetroString(object.getMetro()));
				json.put("myStorey",object.getMyStorey());
				json.put("allStorey",object.getAllStorey());
				json.put("elevator", object.getElevator());
				json.put("special",object.getSpecial());
				json.put("completedTime",object.getCompletedTime());
				json.put("floor", object.getFloor());
				json.put("groundheating", object.getGroundheating());
				json.put("wallpaper", object.getWallpaper());
				json.put("aircondition", object.getAircondition());
				json.put("rentType", object.getRentType());
				// Image lists are stored as the list's toString text, or as an empty string when
				// the list is null or empty.
				if(object.getSmallCertificatePicUrls() != null && !object.getSmallCertificatePicUrls().isEmpty()){
					json.put("fczImgList", object.getSmallCertificatePicUrls().toString());
				}else{
					json.put("fczImgList", "");
				}
				
				if(object.getSmallPicUrls() != null && !object.getSmallPicUrls().isEmpty()){
					json.put("houseImgList", object.getSmallPicUrls().toString());
				}else{
					json.put("houseImgList", "");
				}
				json.put("houseId", object.getHouseId());
				if (houseProvider == null) {
					houseProvider = new PublishHouseProvider(mContext);
				}
				houseProvider.insertPublishHouse(type, json.toString(), object.getHouseId());
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
	        
	}
	
	/**
	 * Shows the loader, then requests the house detail. On success, saveData runs in
	 * doInBackground. onPostExecute hides the loader and opens the edit screen, so that screen
	 * starts only after the draft is written. On failure or a null result, the loader is hidden
	 * and a retry toast is shown.
	 */
	private void requestEditData(final HouseResult bean) {
		if (mLoading == null) {
			mLoading = new CommonLoading(mContext);
		}
		mLoading.showLoading(mContext.getString(R.string.loading));
		
		JSONObject json = new JSONObject();
		try {
			json.put("uid", CommonBusiness.getUid());
			json.put("houseId", bean.getHouseId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SellHouseBusiness.requestHouseDetail(UrlManager.getHouseDetailUrl(), json.toString(), new ICallbackListener<HouseDetailResult>() {

			@Override
			public void callback(int code, final HouseDetailResult object) {
				if (code == ICallbackListener.CODE_SUCCESS && object != null) {
					/**缓存到本地*/
					new AsyncTask<String, Integer, Boolean>() {
						@Override
						protected Boolean doInBackground(String... params) {
							saveData(object, bean.getSellRentType());
							return true;
						}
						
						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							mLoading.hideLoading();
							gotoAddActivity(bean);
						}
					}.execute();
				}else{
					mLoading.hideLoading();
					Toast.makeText(mContext, "数据加载失败,请重试!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Splits a comma list into a map from each id to itself, used as a set, so duplicates
	 * collapse. For example, "3,5" gives {3=3, 5=5}. Empty or null input gives an empty map.
	 */
	public HashMap<String, String> getInitMetroMap(String houseMetro){
		HashMap<String, String> maps = new HashMap<String, String>();
		if(!TextUtils.isEmpty(houseMetro)){
			String[] metros = houseMetro.split(",");
			String metroId = "";
			if(metros != null){
				for(int i = 0,size = metros.length;i < size; i++){
					metroId = metros[i];
					maps.put(metroId, metroId);
				}
			}
		}
		return maps;
	}
	
	/**
	 * Turns selected metro ids into comma-joined names, in the order of the metro data list and
	 * not the input order. With data [3→A, 5→B] and input "5,3", the loop builds "A,B," and the
	 * trim gives "A,B". Unknown ids are skipped, and an input with no matching ids returns "".
	 */
	public String getMetroString(String houseMetro){
		String metro  = "";
		if(!TextUtils.isEmpty(houseMetro)){
			HashMap<String,String> metroMap = getInitMetroMap(houseMetro);
			
			if(metroMap == null || metroMap.size() == 0){
				return metro;
			}
			List<HouseDataBean> datas = HouseDataBusiness.getHouseDataMap().get(SystemConst.metro);
			if(datas != null && datas.size() > 0){
				for(int i = 0;i < datas.size(); i++){
					String metroId = datas.get(i).getId();
					String name = datas.get(i).getName();
					String isSelecte = metroMap.get(metroId);
					if(!TextUtils.isEmpty(isSelecte)){
						metro += name + ",";
					}
				}
				if(!TextUtils.isEmpty(metro) && metro.lastIndexOf(",") > 0){
					metro = metro.substring(0,metro.lastIndexOf(","));
				}
			}
		}
		return metro;
	}
	
	/**
	 * KEY_RENT is false only for type "1" and true otherwise, the same rule saveData uses when
	 * storing the draft.
	 */
	private void gotoAddActivity(HouseResult bean) {
		Intent intent = new Intent(mContext, SellHouseAddActivity.class);
		if ("1".equals(bean.getSellRentType())) {
			intent
					.putExtra("KEY_RENT",
							false);
		} else {
			intent.putExtra("KEY_RENT",true);
		}
		intent.putExtra("KEY_HOUSEID", bean.getHouseId());
		mContext.startActivity(intent);
	}
}
