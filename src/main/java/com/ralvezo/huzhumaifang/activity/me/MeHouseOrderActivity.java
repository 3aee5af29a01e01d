/*
 * Builds and submits a house subscription order form with a cascading province, city and county
 * picker, house attribute spinners, area range, title, special flags, push switch and buy or rent
 * choice. On start, request() binds provinces from the region provider, fetching them from the
 * server first when none exist locally. It then fills the form from a JSON record saved under the
 * SellRentType key and orderId. If no record exists and an orderId was passed, it loads the
 * server's condition, converts its ids to spinner positions with saveData(), and restores from
 * that. submit() sends ids to the server; on success save() stores spinner positions and metro
 * names, the same format showSave() reads back.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.bean.HouseDataBean;
import com.ralvezo.huzhumaifang.bean.HouseOrderConditionResult;
import com.ralvezo.huzhumaifang.bean.RegionListResult;
import com.ralvezo.huzhumaifang.bean.RegionResult;
import com.ralvezo.huzhumaifang.bean.RequestHouseOrderResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.HouseDataBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.provider.PublishHouseProvider;
import com.ralvezo.huzhumaifang.provider.RegionProvider;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.LoadingView;
import com.ralvezo.huzhumaifang.view.MySpinnerCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Only the region spinners' listeners write the selected region ids; every other field is read
 * from its view when submit() or save() runs.
 */
public class MeHouseOrderActivity extends NdAnalyticsActivity {

	private Context mContext ;
	
	private Spinner spinner_type ;
	private Spinner spinner_zxcd ;
	private Spinner spinner_js ;
	private Spinner spinner_t ;
	private Spinner spinner_w  ;
	private Spinner spinner_cx ;
	private Button button_submit ;
	private MySpinnerCheckBox spinner_dt ;
	
	private PublishHouseProvider houseProvider ;
	
	private EditText edit_order_title ;
	
	private Spinner spinner_sheng ;
	private Spinner spinner_shi ;
	private Spinner spinner_qx ;
	
	/**
	 * Each list backs one region spinner, so a spinner position is an index into its list; the
	 * city and county lists are replaced whenever the level above changes.
	 */
	private List<RegionResult> provinceList = new ArrayList<RegionResult>();
	private List<RegionResult> cityList = new ArrayList<RegionResult>();
	private List<RegionResult> countyList = new ArrayList<RegionResult>();
	private RegionProvider provider ;
	
	private CheckBox ckb_mwwy ;//满五唯一
	private CheckBox ckb_mwbwy ;//满五不唯一
	private CheckBox ckb_mewy ;//满二惟一
	private CheckBox ckb_mebwy ;//满二不唯一
	private CheckBox ckb_xqf ;
	private RadioButton push_on;
	private RadioButton push_off;
	
	
	/**
	 * Region ids of the current selections, written by the spinner listeners and sent as-is by
	 * submit().
	 */
	private String provinceId = "";
	private String cityId = "" ;
	private String areaId = "" ;
	private String special = "" ;
	private String status = "";

	
	private RadioButton cb_buy ;
	private RadioButton cb_rent ;
	
	private CommonLoading mLoading ;
	
	/**
	 * Record type key passed with orderId to every saved-record lookup and insert.
	 */
	private final static String SellRentType = "SellRentType" ;

	
	/**
	 * True while showSave() is restoring saved region positions; the city and county listeners use
	 * it to reapply those positions after each cascade rebuild, and the county listener clears it.
	 */
	private boolean isSaveArea = false ;
	
	/**
	 * Saved spinner positions, not ids; optInt gives 0 for a missing key, which is the first item.
	 */
	int provinceIdPos = 0 ;
	int cityIdPos = 0 ;
	int areaIdPos = 0 ;
	
	
	private EditText acreageMin ;
	private EditText acreageMax ;
	
	/**
	 * Null when the intent carries no "orderId" extra; TextUtils.isEmpty treats that like an empty
	 * string.
	 */
	private String orderId = "" ;
	
	private FrameLayout mLoadingLayer;
	private LoadingView mLoadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_house_order_activity);
		mContext = this ;
		orderId = getIntent().getStringExtra("orderId");
		houseProvider = new PublishHouseProvider(mContext);
		provider = new RegionProvider(this);
		mLoading = new CommonLoading(mContext);
		
		// Views and adapters must exist before request() restores selections into them.
		findViews();
		setViews();
		setListeners();
		request() ;
	}

	private void findViews() {
		
		mLoadingLayer = (FrameLayout) findViewById(R.id.loading_layer);
		mLoadingView = new LoadingView(mContext);
		
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		spinner_zxcd = (Spinner) findViewById(R.id.spinner_zxcd);
		spinner_js = (Spinner) findViewById(R.id.spinner_js);
		spinner_t = (Spinner) findViewById(R.id.spinner_t);
		spinner_w = (Spinner) findViewById(R.id.spinner_w);
		spinner_cx = (Spinner) findViewById(R.id.spinner_cx);
		spinner_dt = (MySpinnerCheckBox) findViewById(R.id.spinner_dt);
		
		spinner_sheng = (Spinner) findViewById(R.id.spinner_sheng);
		spinner_shi = (Spinner) findViewById(R.id.spinner_shi);
		spinner_qx = (Spinner) findViewById(R.id.spinner_qx);
		
		ckb_mwwy = (CheckBox) findViewById(R.id.ckb_mwwy);
		ckb_mwbwy = (CheckBox) findViewById(R.id.ckb_mwbwy);
		ckb_mewy = (CheckBox) findViewById(R.id.ckb_mewy);
		ckb_mebwy = (CheckBox) findViewById(R.id.ckb_mebwy);
		ckb_xqf = (CheckBox) findViewById(R.id.ckb_xqf);
		
		cb_buy = (RadioButton) findViewById(R.id.cb_buy);
		cb_rent = (RadioButton) findViewById(R.id.cb_rent);
		
		acreageMin =  (EditText) findViewById(R.id.acreagemin) ;
		acreageMax =  (EditText) findViewById(R.id.acreagemax) ;
		
		edit_order_title = (EditText) findViewById(R.id.edit_order_title) ;
		
		push_on= (RadioButton) findViewById(R.id.push_on);
		push_off= (RadioButton) findViewById(R.id.push_off);
					
		
		button_submit =(Button) findViewById(R.id.submit_btn) ;
	}

	private void setViews() {
		ViewUtil.initTopBackView(this, getString(R.string.information_center_dingzhi));
		setHouseAdapter(spinner_type, HouseDataBusiness.getHouseDataMap().get(SystemConst.houseType)) ;
		setHouseAdapter(spinner_zxcd, HouseDataBusiness.getHouseDataMap().get(SystemConst.decorationDegree)) ;
		setHouseAdapter(spinner_js, HouseDataBusiness.getHouseDataMap().get(SystemConst.unit)) ;
		setHouseAdapter(spinner_t, HouseDataBusiness.getHouseDataMap().get(SystemConst.hall)) ;
		setHouseAdapter(spinner_w, HouseDataBusiness.getHouseDataMap().get(SystemConst.washroom)) ;
		setHouseAdapter(spinner_cx, HouseDataBusiness.getHouseDataMap().get(SystemConst.orientation)) ;
		
		spinner_dt.initContent(HouseDataBusiness.getHouseDataMap().get(SystemConst.metro)) ;
		
	}

	private void setListeners() {
		
		spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Picking a province rebuilds the city spinner from that province's children; the
				// new adapter starts at position 0, which in turn fires the city listener.
				RegionResult bean = provinceList.get(position) ;
				provinceId = bean.getRegionId() ;
				cityList = provider.findRegionResultList(bean.getRegionId()) ;
				setRegionAdapter(spinner_shi, cityList) ;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				RegionResult shi_bean = cityList.get(position) ;
				cityId = shi_bean.getRegionId() ;
				countyList = provider.findRegionResultList(shi_bean.getRegionId()) ;
				setRegionAdapter(spinner_qx, countyList) ;
				
				// A rebuilt city adapter starts at its first item, so during a restore the saved
				// position is reapplied here; that selection fires this listener again, which
				// rebuilds the county list for the restored city.
				if (isSaveArea&&cityIdPos!=0) {
					spinner_shi.setSelection(cityIdPos);
				}
				
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		spinner_qx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				RegionResult bean = countyList.get(position) ;
				areaId = bean.getRegionId() ;
				
				// Position 0 needs no reapplying because a fresh county adapter already shows it;
				// clearing the flag stops later user picks from being overridden.
				if (isSaveArea) {
					
					if (areaIdPos!=0) {
						spinner_qx.setSelection(areaIdPos);
					}
					isSaveArea = false ;
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		
		button_submit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submit() ;
			}

			
		});
		
		
	}
	
	/**
	 * Copies the list so the shared map's list is not changed, then puts a "不限" entry with id "-1"
	 * at position 0. Every attribute spinner position is therefore one more than the item's index
	 * in the source list, and an empty list yields a spinner holding only "不限".
	 */
	private void setHouseAdapter(Spinner spinner ,List<HouseDataBean> list) {
		List<HouseDataBean> items = new ArrayList<HouseDataBean>() ;
		items.addAll(list) ;
		HouseDataBean bean = new HouseDataBean() ;
		bean.setId("-1") ;
		bean.setName("不限") ;
		items.add(0, bean) ;
		ArrayAdapter<HouseDataBean> adapter = new ArrayAdapter<HouseDataBean>(this,	android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	
	
	/**
	 * Unlike setHouseAdapter, adds no "不限" entry, so region positions equal list indices.
	 */
	private void setRegionAdapter(Spinner spinner ,List<RegionResult> list) {
		ArrayAdapter<RegionResult> adapter = new ArrayAdapter<RegionResult>(this,	android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	

	private void request() {
		// Provinces are the children of region id "1"; if there are none yet, the region list is
		// fetched and the spinner is bound only on a successful reply, otherwise it is bound at
		// once.
		provinceList = provider.findRegionResultList("1");

		if(provinceList==null||provinceList.isEmpty()){
			CommonBusiness.requestRegionList(UrlManager.getRegionUrl(), new ICallbackListener<RegionListResult>(){

					@Override
					public void callback(int code, RegionListResult object) {
						if(code == ICallbackListener.CODE_SUCCESS&&object.getHead().isSuccess()){
							bandRegionSpinner();
						}
					}});
		}else{
			bandRegionSpinner();
		}
		
		
		//判断如果本地有保存就用本地保存的，如果没有就请求服务器的，如果服务器有就显示
		//反之，如果服务器没有，显示默认的就行了
		String saveContent = houseProvider.findPublishHouseContent(SellRentType, orderId);
		// The server is asked only when nothing is saved locally and an orderId exists, so a new
		// order with no saved record keeps the default form.
		if(TextUtils.isEmpty(saveContent)&&!TextUtils.isEmpty(orderId)){
			showLoading(true);
			// The request body is built by string concatenation, with the uid and orderId inserted
			// as they are.
			MeBusiness.requestHouseOrderCondition(UrlManager.getHouseOrderConditionUrl(), "{uid:"+CommonBusiness.getUid()+",\"orderId\":"+orderId+"}", new ICallbackListener<HouseOrderConditionResult>() {

				@Override
				public void callback(int code, HouseOrderConditionResult object) {
					// Nothing is restored when the reply lacks sellRentType, but the loading layer
					// is hidden in every case.
					if(object!=null&&!TextUtils.isEmpty(object.getSellRentType())){
						saveData(object);
						showSave();
					}
					showLoading(false);
				}
			});
		}else{
			showSave();
		}
	
		
	}

	/**
	 * Reads the province list from the provider again instead of using a list passed in, so after
	 * the remote fetch it picks up whatever the provider now holds. Selects "上海市" when present,
	 * else position 0.
	 */
	private void bandRegionSpinner() {
		int selectPos = 0;
		provinceList = provider.findRegionResultList("1") ;
	
		for (int i = 0; i < provinceList.size(); i++) {
			if("上海市".equals(provinceList.get(i).getRegionName())){
				selectPos = i ;
				break;
			}
		}
		
		setRegionAdapter(spinner_sheng, provinceList) ;
		spinner_sheng.setSelection(selectPos);
	}
	
	
	private void submit(){
		
		String metro = spinner_dt.spinnerSelectValue;
		special="";
		status = "";
		// Builds a comma-joined list of codes for the checked boxes, e.g. the first and third
		// checked gives "1,3," and the trim below makes "1,3"; none checked leaves an empty
		// string.
		if (ckb_mwwy.isChecked()) {
			special=special+"1,";
		}
		
		if (ckb_mwbwy.isChecked()) {
			special=special+"2,";
		}
		
		if (ckb_mewy.isChecked()) {
			special=special+"3,";
		}
		
		if (ckb_mebwy.isChecked()) {
			special=special+"4,";
		}
		
		if(ckb_xqf.isChecked()){
			special=special+"5,";
		}
		if(!TextUtils.isEmpty(special)){
			special = special.substring(0, special.lastIndexOf(",")) ;
		}
		
		// Status stays empty when neither push radio is checked.
		if (push_off.isChecked()) {
			status = "0";
		}else if (push_on.isChecked()) {
			status = "1";
		}
		
		String acreageMinText =  acreageMin.getText().toString() ;
		String acreageMaxText =  acreageMax.getText().toString() ;
		// Both area fields and the title must be non-empty, otherwise a toast is shown and nothing
		// is sent; the area values are not parsed or range-checked.
		if(TextUtils.isEmpty(acreageMinText)|| TextUtils.isEmpty(acreageMaxText)){
			Toast.makeText(this, "请填最面积大小", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		String orderTitle = edit_order_title.getText().toString() ;
		
		if (TextUtils.isEmpty(orderTitle)) {
			Toast.makeText(this, "请填订购说明", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		JSONObject jsonObject = new JSONObject();
		if (null != jsonObject) {
			try {
				
				jsonObject.put("orderId", orderId) ;
				//选择
				jsonObject.put("provinceId", provinceId) ;
				jsonObject.put("cityId", cityId) ;
				jsonObject.put("areaId", areaId) ;
				
				// Each spinner position, which counts the leading "不限" entry, is handed with its
				// category key to HouseDataBusiness to get the value sent.
				jsonObject.put("houseType",HouseDataBusiness.getHouseDataIdUnlimited(SystemConst.houseType, spinner_type.getSelectedItemPosition()));
				jsonObject.put("decorationDegree",HouseDataBusiness.getHouseDataIdUnlimited(SystemConst.decorationDegree, spinner_zxcd.getSelectedItemPosition()));
				jsonObject.put("unit",HouseDataBusiness.getHouseDataIdUnlimited(SystemConst.unit, spinner_js.getSelectedItemPosition()));
				jsonObject.put("hall",HouseDataBusiness.getHouseDataIdUnlimited(SystemConst.hall, spinner_t.getSelectedItemPosition()));
				jsonObject.put("washroom",HouseDataBusiness.getHouseDataIdUnlimited(SystemConst.washroom, spinner_w.getSelectedItemPosition()));
				jsonObject.put("orientation",HouseDataBusiness.getHouseDataIdUnlimited(SystemConst.orientation, spinner_cx.getSelectedItemPosition()));
				
				//获取文字
				jsonObject.put("acreageMin", acreageMinText);
				jsonObject.put("acreageMax", acreageMaxText);
				
				//获取地铁
				jsonObject.put("metro", metro);
				
				// sellRentType is "1" for buy and "2" for rent, and is left out when neither radio
				// is checked.
				if (cb_buy.isChecked()) {
					jsonObject.put("sellRentType", "1");
				}else if (cb_rent.isChecked()) {
					jsonObject.put("sellRentType", "2");
				}
				
				jsonObject.put("special",special);
				jsonObject.put("uid", CommonBusiness.getUid());
				
				// Only the sent title goes through UrlManager.encode; save() stores the raw text.
				orderTitle =UrlManager.encode(orderTitle);
				jsonObject.put("orderTitle", orderTitle);
				jsonObject.put("status", status);
				
				mLoading.showLoading();
				MeBusiness.requestHouseOrder(UrlManager.getHouseOrderUrl(), jsonObject.toString(), new ICallbackListener<RequestHouseOrderResult>() {
					@Override
					public void callback(int code, RequestHouseOrderResult object) {
						
						// Skips all UI work if the screen is already closing when the reply
						// arrives.
						if (isFinishing()) {
							return ;
						}
						
						if (ICallbackListener.CODE_SUCCESS == code ) {
							
							// On success an order-success event is fired, the form is saved
							// locally so reopening this order restores it, a toast shows either
							// the server's own message or a default text, and the screen closes.
							EventData eventData = new EventData();
							eventData.eventType = EventData.EVENT_HOUSE_ORDER_SUCCESS;
							
							CommonBusiness.fireEvent(eventData);
							
							save() ;//保存
							if (object == null
									|| !CommonBusiness.showServiceToast(mContext,
											object.getHead())) {
								Toast.makeText(mContext, R.string.tip_house_order_success,
										Toast.LENGTH_SHORT).show();
							}
							finish();
						} else if (null != mContext) {
							// On failure the server's head message is shown if present, else a
							// generic failure text.
							if (null != object && null != object.getHead() && !TextUtils.isEmpty(object.getHead().getMsg())) {
								Toast.makeText(mContext, object.getHead().getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, R.string.tip_update_failed,
										Toast.LENGTH_SHORT).show();
							}
						}
						if (null != mLoading) {
							mLoading.hideLoading();
						}
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace() ;
			}
			
		}
		
	}
	
	/**
	 * Stores the form in the same shape as saveData(): spinner positions instead of ids, metro as
	 * display names, and the title unencoded. It recomputes special and status itself rather than
	 * reusing submit()'s values.
	 */
	private void save(){
		String metro = spinner_dt.spinnerSelectValue;
		special="";
		if (ckb_mwwy.isChecked()) {
			special=special+"1,";
		}
		
		if (ckb_mwbwy.isChecked()) {
			special=special+"2,";
		}
		
		if (ckb_mewy.isChecked()) {
			special=special+"3,";
		}
		
		if (ckb_mebwy.isChecked()) {
			special=special+"4,";
		}
		
		if(ckb_xqf.isChecked()){
			special=special+"5,";
		}
		
		if(!TextUtils.isEmpty(special)){
			special = special.substring(0, special.lastIndexOf(",")) ;
		}
		
		status="";
		if (push_off.isChecked()) {
			status = "0";
		}else if (push_on.isChecked()) {
			status = "1";
		}
		
		String acreageMinText =  acreageMin.getText().toString() ;
		String acreageMaxText =  acreageMax.getText().toString() ;
		
		JSONObject jsonObject = new JSONObject();
		if (null != jsonObject) {
			try {
				
				// 选择框的东西 ，保存的是位置。而非id
				
				jsonObject.put("provinceId", spinner_sheng.getSelectedItemPosition()) ;
				jsonObject.put("cityId", spinner_shi.getSelectedItemPosition()) ;
				jsonObject.put("areaId", spinner_qx.getSelectedItemPosition()) ;
				
				jsonObject.put("houseType", spinner_type.getSelectedItemPosition());
				jsonObject.put("decorationDegree", spinner_zxcd.getSelectedItemPosition());
				jsonObject.put("unit",spinner_js.getSelectedItemPosition());
				jsonObject.put("hall",spinner_t.getSelectedItemPosition());
				jsonObject.put("washroom",spinner_w.getSelectedItemPosition());
				jsonObject.put("orientation",spinner_cx.getSelectedItemPosition()); 
				jsonObject.put("acreageMin", acreageMinText);
				jsonObject.put("acreageMax", acreageMaxText);
				
				//获取地铁名字
				
				metro = getMetroString(metro);
				
				jsonObject.put("metro", metro);
				jsonObject.put("status", status);
				
				String orderTitle = edit_order_title.getText().toString();
				jsonObject.put("orderTitle",orderTitle);
				
				if (cb_buy.isChecked()) {
					jsonObject.put("sellRentType", "1");
				}else if (cb_rent.isChecked()) {
					jsonObject.put("sellRentType", "2");
				}
				
				jsonObject.put("special",special);
				jsonObject.put("uid", CommonBusiness.getUid());
				
				// Written under the SellRentType key and orderId, the same pair request() and
				// showSave() look up.
				houseProvider.insertPublishHouse(SellRentType, jsonObject.toString(), orderId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
	}
	
	/**
	 * Restores the form from the saved JSON; does nothing when there is no record, and the loading
	 * layer is hidden only when a record was found.
	 */
	private void showSave(){
		
		String saveContent = houseProvider.findPublishHouseContent(SellRentType, orderId);
		if(!TextUtils.isEmpty(saveContent)){
			try {
				JSONObject jsonObject = new JSONObject(saveContent);
				
				acreageMin.setText(jsonObject.optString("acreageMin"));
				acreageMax.setText(jsonObject.optString("acreageMax"));//设置面积
				
				CommonBusiness.setEnd(acreageMin);
				CommonBusiness.setEnd(acreageMax);
				
				provinceIdPos = jsonObject.optInt("provinceId");
				cityIdPos = jsonObject.optInt("cityId");
				areaIdPos = jsonObject.optInt("areaId");
				
				// All-zero positions leave the region spinners as bandRegionSpinner set them; any
				// non-zero one starts the restore cascade handled by the listeners.
				if (provinceIdPos==0&&cityIdPos==0&&areaIdPos==0) {
					isSaveArea = false ;
				}else{
					isSaveArea = true ;
					
					spinner_sheng.setSelection(provinceIdPos);
					spinner_shi.setSelection(cityIdPos);
					spinner_qx.setSelection(areaIdPos);
				}
				
				// Missing keys give 0, which selects "不限".
				spinner_type.setSelection(jsonObject.optInt("houseType"));
				spinner_zxcd.setSelection(jsonObject.optInt("decorationDegree"));
				spinner_js.setSelection(jsonObject.optInt("unit"));
				spinner_t.setSelection(jsonObject.optInt("hall"));
				spinner_w.setSelection(jsonObject.optInt("washroom"));
				spinner_cx.setSelection(jsonObject.optInt("orientation"));
				
				spinner_dt.setText(jsonObject.optString("metro"));
				spinner_dt.setSaveValue(jsonObject.optString("metro"));
				
				edit_order_title.setText(jsonObject.optString("orderTitle"));
				
				// Any value other than "1", including a missing one, checks the rent radio.
				if (jsonObject.optString("sellRentType").equals("1")) {
					cb_buy.setChecked(true);
				}else {
					cb_rent.setChecked(true) ;
				}
				
				String special = jsonObject.optString("special");
				status = jsonObject.optString("status"); 
				// Matching is by substring, e.g. "1,3" checks the first and third boxes;
				// checkboxes are only ever set, never cleared.
				if(special.contains("1")){
					ckb_mwwy.setChecked(true);
				}
				if(special.contains("2")){
					ckb_mwbwy.setChecked(true);
				}
				if(special.contains("3")){
					ckb_mewy.setChecked(true);
				}
				if(special.contains("4")){
					ckb_mebwy.setChecked(true);
				}
				if(special.contains("5")){
					ckb_xqf.setChecked(true);
				}
				// A status other than "0" or "1" leaves both push radios as they were.
				if(status.equals("0")){
					push_off.setChecked(true);
				} 
				if (status.equals("1")) {
					push_on.setChecked(true);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			showLoading(false);
		}
	}
	
	/**
	 * The loading view is added only when the layer is empty, and hiding removes all children, so
	 * each show adds it back exactly once.
	 */
	private void showLoading(boolean show) {
		if (show) {
			mLoadingLayer.setVisibility(View.VISIBLE);
			if (mLoadingLayer.getChildCount() == 0) {
				mLoadingLayer.addView(mLoadingView.getView());
			}
			mLoadingView.showViewLoading();
		} else {
			mLoadingLayer.removeAllViews();
			mLoadingLayer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Turns the server's ids into the position-based record that showSave() reads. Region
	 * positions are looked up under each parent id, with "1" as the root for provinces, and
	 * attribute positions come from HouseDataBusiness. Metro ids become display names. Any
	 * exception is printed and nothing is saved.
	 */
	private void saveData(HouseOrderConditionResult bean){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("provinceId",CommonBusiness.getAreaPosition(mContext, "1", bean.getProvinceId()));
			jsonObject.put("cityId",CommonBusiness.getAreaPosition(mContext, bean.getProvinceId(),bean.getCityId()));
			jsonObject.put("areaId",CommonBusiness.getAreaPosition(mContext, bean.getCityId(),bean.getAreaId()));
			jsonObject.put("houseType",HouseDataBusiness.getListPostionUnlimited(SystemConst.houseType, bean.getHouseType()));
			jsonObject.put("decorationDegree",HouseDataBusiness.getListPostionUnlimited(SystemConst.decorationDegree, bean.getDecorationDegree()));
			jsonObject.put("unit",HouseDataBusiness.getListPostionUnlimited(SystemConst.unit, bean.getUnit()));
			jsonObject.put("hall",HouseDataBusiness.getListPostionUnlimited(SystemConst.hall, bean.getHall()));
			jsonObject.put("washroom",HouseDataBusiness.getListPostionUnlimited(SystemConst.washroom, bean.getWashroom()));
			jsonObject.put("orientation",HouseDataBusiness.getListPostionUnlimited(SystemConst.orientation, bean.getOrientation()));
			jsonObject.put("special", bean.getSpecial());
			jsonObject.put("acreageMin", bean.getAcreageMin());
			jsonObject.put("acreageMax", bean.getAcreageMax());
			jsonObject.put("sellRentType", bean.getSellRentType());
			jsonObject.put("metro", getMetroString(bean.getMetro()));
			jsonObject.put("orderTitle", bean.getOrderTitle());
			jsonObject.put("status", bean.getStatus());
			
			if(houseProvider==null){
				houseProvider = new PublishHouseProvider(mContext);
			}
			houseProvider.insertPublishHouse(SellRentType, jsonObject.toString(), orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps a comma-separated id string to comma-joined names by walking the metro list in its own
	 * order. For example, "7,3" with ids 3 and 7 present gives their names in list order, not
	 * input order. Unknown ids are skipped, and empty input or no matches gives "".
	 */
	public String getMetroString(String initData) {
		String metroNames ="";
		if(!TextUtils.isEmpty(initData)) {
			HashMap<String, String> maps = getInitMetroMap(initData);
			if(maps==null || maps.size()==0) {
				return metroNames;
			}
			List<HouseDataBean> metros = HouseDataBusiness.getHouseDataMap().get(SystemConst.metro);
			if(metros != null && metros.size() > 0){
				for(int i=0;i<metros.size();i++){
					String metroId = metros.get(i).getId();
					String metroName = metros.get(i).getName();
					if(!TextUtils.isEmpty(maps.get(metroId))) {
						metroNames = metroNames + metroName +",";
					}
				}
				// Drops the trailing comma left by the loop.
				if(!TextUtils.isEmpty(metroNames)&&metroNames.lastIndexOf(",")>0){
					metroNames = metroNames.substring(0, metroNames.lastIndexOf(","));
				}
			}
		}
		return metroNames;
	}
	/**
	 * Splits on commas and maps each id to itself, so a non-empty lookup means the id was listed;
	 * duplicate ids collapse into one entry and empty input gives an empty map.
	 */
	public HashMap<String,String> getInitMetroMap(String data){
		HashMap<String, String> maps = new HashMap<String, String> ();
		if(!TextUtils.isEmpty(data)){
			String[] datas = data.split(",");
			if(datas != null){
				for(String id: datas) {
					maps.put(id, id);
				}
			}
		}
		return maps;
	}
	
	
}
