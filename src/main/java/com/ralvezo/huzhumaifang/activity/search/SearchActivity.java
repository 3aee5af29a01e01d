/*
 * Builds a house search form that works in either sale or rent mode, chosen once from an intent
 * flag, and turns the user's choices into a JSON search request for a result screen. onCreate
 * binds the views, lays out the mode-specific option rows, attaches listeners, registers on the
 * EventBus and then loads regions. Each listener writes one selection into a string field, so
 * these fields are the state shared between the UI and getContentJsonObject, which reads them only
 * when a search is launched. The province, city and county spinners cascade: picking a province
 * reloads cities, and picking a city reloads counties, each list headed by an unlimited
 * placeholder.
 */
package com.ralvezo.huzhumaifang.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.bean.HouseDataBean;
import com.ralvezo.huzhumaifang.bean.RegionListResult;
import com.ralvezo.huzhumaifang.bean.RegionResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.HouseDataBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.provider.RegionProvider;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.SearchRadioGroup;
import com.ralvezo.huzhumaifang.view.SearchSetCheckGruopView;
import com.ralvezo.huzhumaifang.view.SearchSetRadioGruopView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements SystemEvent.EventListeners so the province spinner can be refilled when a
 * region-insert event arrives on the main thread.
 */
public class SearchActivity extends NdAnalyticsActivity implements SystemEvent.EventListeners{

	/**
	 * Intent extra key for the rent/sale flag; onCreate reads it and doSearch passes it on
	 * unchanged, so the result screen runs in the same mode.
	 */
	public static final String KEY_SEARCH_RENT = "KEY_SEARCH_RENT";
	private Context mContext;
	
	private EditText search_edt;
	private Spinner spinner_sheng;
	private Spinner spinner_shi;
	private Spinner spinner_qx;
	private Spinner spinner_dt;
	private RadioGroup radiogroup_dtf;
	private SearchRadioGroup dj_container;
	private SearchRadioGroup zj_container;
	private SearchRadioGroup hx_container;
	private SearchRadioGroup mj_container;
	private LinearLayout zx_container;
	private LinearLayout tb_container;
	private SearchRadioGroup cszt_container;
	private TextView rent_price_tv;
	private LinearLayout layout_dj;
	private LinearLayout layout_special;
	private LinearLayout layout_sold;
	
	private RadioGroup radioGroupDB;
	private RadioGroup radioGroupDR;
	private RadioGroup radioGroupQZ;
	private RadioGroup radioGroupKT;
	
	private RadioGroup radioGroupCZLX;
	
	private Button search_btn;
	
	/**
	 * Each region list backs its spinner's adapter and is indexed by the selected position, so a
	 * list must always be replaced together with its adapter; the province list is filled in
	 * bandRegionSpinner.
	 */
	private List<RegionResult> provinceList = new ArrayList<RegionResult>();
	private List<RegionResult> cityList = new ArrayList<RegionResult>();
	private List<RegionResult> countyList = new ArrayList<RegionResult>();
	private RegionProvider provider;

	/**
	 * Read once in onCreate and never changed afterwards; decides which option rows appear, which
	 * price list the total-price group maps into, and which fields the request carries.
	 */
	private boolean isSearchRent = false;
	
	/**
	 * Selection fields start as the empty string, the same value every "all" button writes back;
	 * listeners overwrite them and getContentJsonObject reads them at search time.
	 */
	private String houseName = "";
	private String provinceId = "";
	private String cityId = "";
	private String areaId = "";
	private String metro = "";
	private String elevator = "";//0:无；1：有
	private String metersPrice = "";
	private String houseSellPrice = "";//houseSellPrice：出售房屋总价的ID
	private String houseRentPrice = "";//houseRentPrice：出租房屋总价的ID
	private String unit = "";
	private String acreage = "";
	private String decorationDegree = "";
	private String special = "";
	private String sold = "";//sold：出售状态
	
	private String floor = "";//floor：底楼
	private String groundheating = "";//groundheating：地热
	private String wallpaper = "";//wallpaper：墙纸
	private String aircondition = "";//aircondition：空调
	
	private String rentType = "";//rentType：出租类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		mContext = this;
		isSearchRent = getIntent().getBooleanExtra(KEY_SEARCH_RENT, false);
		
		// findViews must run first because setViews and setListeners dereference the fields it
		// fills; registering on the bus before request means a region-insert event posted after
		// the asynchronous download still reaches onEventMainThread.
		findViews();
		setViews();
		setListeners();
		EventBus.getDefault().register(this);
		request();
	}
	
	private void findViews(){
		// The provider is created here, before request() and the spinner listeners use it.
		provider = new RegionProvider(this);
		
		search_edt = (EditText) findViewById(R.id.search_edt);
		spinner_sheng = (Spinner) findViewById(R.id.spinner_sheng);
		spinner_shi = (Spinner) findViewById(R.id.spinner_shi);
		spinner_qx = (Spinner) findViewById(R.id.spinner_qx);
		spinner_dt = (Spinner) findViewById(R.id.spinner_dt);
		radiogroup_dtf = (RadioGroup) findViewById(R.id.radiogroup_dtf);
		dj_container = (SearchRadioGroup) findViewById(R.id.dj_container);
		zj_container = (SearchRadioGroup) findViewById(R.id.zj_container);
		hx_container = (SearchRadioGroup) findViewById(R.id.hx_container);
		mj_container = (SearchRadioGroup) findViewById(R.id.mj_container);
		zx_container = (LinearLayout) findViewById(R.id.zx_container);
		tb_container = (LinearLayout) findViewById(R.id.tb_container);
		cszt_container = (SearchRadioGroup) findViewById(R.id.cszt_container);
		
		rent_price_tv = (TextView) findViewById(R.id.rent_price_tv);
		layout_dj = (LinearLayout) findViewById(R.id.layout_dj);
		layout_special = (LinearLayout) findViewById(R.id.layout_special);
		layout_sold = (LinearLayout) findViewById(R.id.layout_sold);
		search_btn = (Button) findViewById(R.id.search_btn);
		
		radioGroupDB = (RadioGroup) findViewById(R.id.radio_db);
		radioGroupDR = (RadioGroup) findViewById(R.id.radio_sfydr);
		radioGroupQZ = (RadioGroup) findViewById(R.id.radio_sfyqz);
		radioGroupKT = (RadioGroup) findViewById(R.id.radio_sfykt);
		radioGroupCZLX = (RadioGroup) findViewById(R.id.radio_czlx);
	}
	
	private void setViews(){
		ViewUtil.initTopBackView(this, getString(R.string.search_title_text));
		// The metro spinner's adapter holds the same list its listener later indexes, so a
		// selected position maps directly to a HouseDataBean.
		setHouseAdapter(spinner_dt, HouseDataBusiness.getHouseDataMap().get(SystemConst.search_metro));
		
		LinearLayout layout_db=(LinearLayout) findViewById(R.id.layout_db);
		LinearLayout layout_dr=(LinearLayout) findViewById(R.id.layout_dr);
		LinearLayout layout_qz=(LinearLayout) findViewById(R.id.layout_qz);
		LinearLayout layout_kt=(LinearLayout) findViewById(R.id.layout_kt);
		LinearLayout layout_czlx=(LinearLayout) findViewById(R.id.layout_czlx);
		
		// Rent mode shows the five rent-only rows (ground floor, ground heating, wallpaper, air
		// conditioning, rent type), and bandRentSearch hides the unit price, special and sold
		// rows; sale mode builds those instead and hides the rent rows.
		if(isSearchRent){
			layout_db.setVisibility(View.VISIBLE);
			layout_dr.setVisibility(View.VISIBLE);
			layout_qz.setVisibility(View.VISIBLE);
			layout_kt.setVisibility(View.VISIBLE);
			layout_czlx.setVisibility(View.VISIBLE);
			
			bandRentSearch();
		}else{
			bandSellSearch();
			layout_db.setVisibility(View.GONE);
			layout_dr.setVisibility(View.GONE);
			layout_qz.setVisibility(View.GONE);
			layout_kt.setVisibility(View.GONE);
			layout_czlx.setVisibility(View.GONE);
		}
	}
	
	private void setListeners(){
		spinner_sheng.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// cityList is reassigned before its adapter is set, so the city listener always
				// indexes the list shown in spinner_shi; the placeholder inserted at index 0
				// shifts every provider entry up by one position.
				RegionResult bean = provinceList.get(position);
				if(bean != null){
					provinceId = bean.getRegionId();
					cityList = provider.findRegionResultList(bean.getRegionId());
					cityList.add(0, getUnlimitedRegion());
					setRegionAdapter(spinner_shi, cityList);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		spinner_shi.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same pattern one level down: a city selection reloads the counties shown in
				// spinner_qx.
				RegionResult bean = cityList.get(position);
				if(bean != null){
					cityId = bean.getRegionId();
					countyList = provider.findRegionResultList(bean.getRegionId());
					countyList.add(0, getUnlimitedRegion());
					setRegionAdapter(spinner_qx, countyList);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		spinner_qx.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// End of the cascade; a county selection only records its id.
				RegionResult bean = countyList.get(position);
				if(bean != null){
					areaId = bean.getRegionId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		spinner_dt.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				HouseDataBean bean = HouseDataBusiness.getHouseDataMap().get(SystemConst.search_metro).get(position);
				if(bean != null){
					metro = bean.getId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		radiogroup_dtf.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the three buttons to "", "0" and "1"; any other id also clears the filter.
				switch (checkedId) {
				case R.id.all:
					elevator = "";
					break;
				case R.id.no:
					elevator = "0";
					break;
				case R.id.yes:
					elevator = "1";
					break;
				default:
					elevator = "";
					break;
				}
			}
		});
		
		radioGroupDB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				// Yes maps to "1" and no to "2", unlike the elevator group's "0"/"1"; an unknown
				// id leaves floor unchanged. The heating, wallpaper and air-conditioning groups
				// below follow the same scheme.
				switch (checkId) {
				case R.id.db_all:
					floor = "";
					break;
				case R.id.radio_db_y:
					floor = "1";
					break;
				case R.id.radio_db_n:
					floor = "2";
					break;

				default:
					break;
				}
			}
		});
		
		radioGroupDR.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				switch (checkId) {
				case R.id.dr_all:
					groundheating = "";
					break;
				case R.id.radio_dr_y:
					groundheating = "1";
					break;
				case R.id.radio_dr_n:
					groundheating = "2";
					break;

				default:
					break;
				}
			}
		});
		
		radioGroupQZ.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				switch (checkId) {
				case R.id.qz_all:
					wallpaper = "";
					break;
				case R.id.radio_qz_y:
					wallpaper = "1";
					break;
				case R.id.radio_qz_n:
					wallpaper = "2";
					break;

				default:
					break;
				}
			}
		});
		
		radioGroupKT.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				switch (checkId) {
				case R.id.kt_all:
					aircondition = "";
					break;
				case R.id.radio_kt_y:
					aircondition = "1";
					break;
				case R.id.radio_kt_n:
					aircondition = "2";
					break;

				default:
					break;
				}
			}
		});
		
		radioGroupCZLX.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// The four rent types map to "1" through "4"; the all button clears the value,
				// which getContentJsonObject then leaves out of the request.
				switch (checkId) {
				case R.id.czlx_all:
					rentType = "";
					break;
				case R.id.radio_hz:
					rentType = "1";
					break;
				case R.id.radio_dz:
					rentType = "2";
					break;
				case R.id.radio_zz:
					rentType = "3";
					break;
				case R.id.radio_zhuanz:
					rentType = "4";
					break;

				default:
					break;
				}
			}});
		
		dj_container.setOnCheckedChangeListener(new SearchRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SearchRadioGroup radioGroup, int checkId) {
				// checkId is used as an index into the same list that built this group's buttons;
				// ids at or beyond the list size are ignored and keep the previous value.
				if(checkId < HouseDataBusiness.getHouseDataMap().get(SystemConst.sell_meters_price).size()){
					HouseDataBean bean = HouseDataBusiness.getHouseDataMap().get(SystemConst.sell_meters_price).get(checkId);
					if(bean != null){
						metersPrice = bean.getId();
					}
				}
			}
		});
		
		zj_container.setOnCheckedChangeListener(new SearchRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SearchRadioGroup radioGroup, int checkId) {
				// One group serves both modes: setViews filled it from either the rent price list
				// or the sale total price list, so the same list must be read here to map the
				// index, and only the matching field is ever set.
				if(isSearchRent){//出租
					if(checkId < HouseDataBusiness.getHouseDataMap().get(SystemConst.search_rent_price).size()){
						HouseDataBean bean = HouseDataBusiness.getHouseDataMap().get(SystemConst.search_rent_price).get(checkId);
						if(bean != null){
							houseRentPrice = bean.getId();
						}
					}
				}else{//出售
					if(checkId < HouseDataBusiness.getHouseDataMap().get(SystemConst.sell_total_price).size()){
						HouseDataBean bean = HouseDataBusiness.getHouseDataMap().get(SystemConst.sell_total_price).get(checkId);
						if(bean != null){
							houseSellPrice = bean.getId();
						}
					}
				}
			}
		});
		
		hx_container.setOnCheckedChangeListener(new SearchRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SearchRadioGroup radioGroup, int checkId) {
				if(checkId < HouseDataBusiness.getHouseDataMap().get(SystemConst.search_unit).size()){
					HouseDataBean bean = HouseDataBusiness.getHouseDataMap().get(SystemConst.search_unit).get(checkId);
					if(bean != null){
						unit = bean.getId();
					}
				}
			}
		});
		
		mj_container.setOnCheckedChangeListener(new SearchRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SearchRadioGroup radioGroup, int checkId) {
				if(checkId < HouseDataBusiness.getHouseDataMap().get(SystemConst.house_acreage).size()){
					HouseDataBean bean = HouseDataBusiness.getHouseDataMap().get(SystemConst.house_acreage).get(checkId);
					if(bean != null){
						acreage = bean.getId();
					}
				}
			}
		});
		
		cszt_container.setOnCheckedChangeListener(new SearchRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(SearchRadioGroup radioGroup, int checkId) {
				if(checkId < HouseDataBusiness.getHouseDataMap().get(SystemConst.search_sold).size()){
					HouseDataBean bean = HouseDataBusiness.getHouseDataMap().get(SystemConst.search_sold).get(checkId);
					if(bean != null){
						sold = bean.getId();
					}
				}
			}
		});
		
		
		search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		
		// Returning false lets the editor keep its default handling of the action after the search
		// has been started.
		search_edt.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					doSearch();
				}
				return false;
			}
		});
	}
	
	private void doSearch(){
		// The result screen receives the endpoint, the full request JSON as a string and the mode
		// flag; the JSON is built at click time from the current field values.
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		intent.putExtra("KEY_SEARCH_URL", UrlManager.getHouseListUrl());
		intent.putExtra("KEY_SEARCH_CONTENT", getContentJsonObject());
		intent.putExtra(KEY_SEARCH_RENT, isSearchRent);
		startActivity(intent);
	}
	
	private void setRadioButton(List<HouseDataBean> list, SearchRadioGroup radioGroup){
		SearchSetRadioGruopView setView = new SearchSetRadioGruopView(this, radioGroup);
		setView.setTabRadioButton(list);
	}
	
	/**
	 * haveDefault is passed through to the builder; it matches the isUnlimite flag used for the
	 * same container in getContentJsonObject, true for decoration and false for special features.
	 */
	private void setCeheckButton(List<HouseDataBean> list, LinearLayout checkGroup, boolean haveDefault){
		SearchSetCheckGruopView setView = new SearchSetCheckGruopView(this, checkGroup);
		setView.setCheckBoxButton(list, haveDefault);
	}
	
	private void setHouseAdapter(Spinner spinner, List<HouseDataBean> list) {
		ArrayAdapter<HouseDataBean> adapter = new ArrayAdapter<HouseDataBean>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	private void setRegionAdapter(Spinner spinner, List<RegionResult> list) {
		ArrayAdapter<RegionResult> adapter = new ArrayAdapter<RegionResult>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/**
	 * Rent layout relabels the price row and fills the price, unit, acreage and decoration groups;
	 * the unit price, special and sold groups stay empty and hidden.
	 */
	private void bandRentSearch(){
		rent_price_tv.setText(R.string.search_rent_price);
		layout_dj.setVisibility(View.GONE);
		layout_special.setVisibility(View.GONE);
		layout_sold.setVisibility(View.GONE);
		
		setRadioButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.search_rent_price), zj_container);
		setRadioButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.search_unit), hx_container);
		setRadioButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.house_acreage), mj_container);
		setCeheckButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.search_decorationDegree), zx_container, true);
	}
	
	/**
	 * Sale layout fills all seven groups, including unit price, sold status and the
	 * special-feature checkboxes.
	 */
	private void bandSellSearch(){
		setRadioButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.sell_meters_price), dj_container);
		setRadioButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.sell_total_price), zj_container);
		setRadioButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.search_unit), hx_container);
		setRadioButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.house_acreage), mj_container);
		setRadioButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.search_sold), cszt_container);
		setCeheckButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.search_decorationDegree), zx_container, true);
		setCeheckButton(HouseDataBusiness.getHouseDataMap().get(SystemConst.special), tb_container, false);
	}
	
	/**
	 * Regions under id "1" are read from the local provider; only when none exist is the list
	 * downloaded, and the spinner is then bound in the success callback. A failed download leaves
	 * the province spinner without an adapter.
	 */
	private void request(){
		provinceList = provider.findRegionResultList("1");
		if(provinceList == null || provinceList.isEmpty()){
			CommonBusiness.requestRegionList(UrlManager.getRegionUrl(), new ICallbackListener<RegionListResult>() {
				
				@Override
				public void callback(int code, RegionListResult object) {
					if(code == ICallbackListener.CODE_SUCCESS && object.getHead().isSuccess()){
						bandRegionSpinner();
					}
				}
			});
		}else{
			bandRegionSpinner();
		}
		
	}
	
	private void bandRegionSpinner(){
		// Re-reads from the provider instead of reusing the list from request, so the same call
		// works from request, from the download callback and from the region-insert event.
		provinceList = provider.findRegionResultList("1");
		provinceList.add(0, getUnlimitedRegion());
		setRegionAdapter(spinner_sheng, provinceList);
	}
	
	/**
	 * Walks the view tree depth first and joins the view ids of checked CheckBoxes with commas.
	 * With isUnlimite true the id itself is the value, and a checked box with id 0 aborts the walk
	 * with StopMsgException; with false each id is shifted up by one. Example: checked ids 2 and 3
	 * give "2,3" with true, while checked ids 0 and 2 give "1,3" with false.
	 */
	private String getChildCheckValue(ViewGroup view, boolean isUnlimite){
		String value = "";
		if(view != null && view.getChildCount()> 0){
			for (int i = 0; i < view.getChildCount(); i++) {
				if(view.getChildAt(i) instanceof ViewGroup){
					String childValue = getChildCheckValue((ViewGroup)view.getChildAt(i), isUnlimite);
					// A nested result is appended directly while nothing has been collected yet,
					// and comma-joined only when both sides are non-empty, so empty subgroups add
					// no stray commas.
					if(TextUtils.isEmpty(value)){
						value = value + childValue;
					}else{
						if(!TextUtils.isEmpty(childValue)){
							value = value + "," + childValue;
						}
					}
				}
				
				if(view.getChildAt(i) instanceof CheckBox){
					CheckBox checkBox = (CheckBox) view.getChildAt(i);
					if(checkBox.isChecked()){
						if(isUnlimite){
							if(checkBox.getId() == 0){
								throw new StopMsgException();
							}
							
							if(TextUtils.isEmpty(value)){
								value = value + checkBox.getId();
							}else{
								value = value + "," + checkBox.getId();
							}
						}else{
							if(TextUtils.isEmpty(value)){
								value = value + (checkBox.getId() + 1);
							}else{
								value = value + "," + (checkBox.getId() + 1);
							}
						}
					}
				}
			}
		}
		return value;
	}
	
	/**
	 * Unchecked exception used only to unwind the recursive walk out of nested groups as soon as a
	 * checked box with id 0 is found.
	 */
	static class StopMsgException extends RuntimeException{

		private static final long serialVersionUID = 1L;
		
	}
	
	private String getContentJsonObject(){
		// Reset before the call so that, when StopMsgException aborts the walk, the assignment
		// never happens and decoration is sent as empty.
		decorationDegree = "";
		try {
			decorationDegree = getChildCheckValue(zx_container, true);
		} catch (StopMsgException e) {
			e.printStackTrace();
		}
		
		
		special = "";
		try {
			special = getChildCheckValue(tb_container, false);
		} catch (StopMsgException e) {
			e.printStackTrace();
		}
		
		// The keyword is read when the search is launched rather than tracked through a listener.
		houseName = search_edt.getText().toString();

		String uid = PreferenceUtil.getString(this, "KEY_UID");
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			// Every search starts at page 1 with sort type 1; sellRentType is "2" for rent and "1"
			// for sale.
			jsonObject.put("pageNum", "1");
			jsonObject.put("sortType", "1");
			if(isSearchRent){//房源出售1，出租2
				jsonObject.put("sellRentType", "2");
			}else{
				jsonObject.put("sellRentType", "1");
			}
			
			JSONObject contentJson = new JSONObject();
			contentJson.put("houseName", UrlManager.encode(houseName));
			contentJson.put("provinceId", provinceId);
			contentJson.put("cityId", cityId);
			contentJson.put("areaId", areaId);
			contentJson.put("metro", metro);
			contentJson.put("elevator", elevator);
			contentJson.put("metersPrice", metersPrice);
			// Both price fields are always sent; because the mode never changes, one of them stays
			// empty.
			contentJson.put("houseSellPrice", (houseSellPrice));
			contentJson.put("houseRentPrice", (houseRentPrice));
			contentJson.put("unit", unit);
			contentJson.put("acreage", acreage);
			contentJson.put("decorationDegree", decorationDegree);
			contentJson.put("special", special);
			contentJson.put("sold", sold);
			// Rent-only filters are added only in rent mode, and rentType is left out entirely
			// when empty rather than sent as an empty string.
			if(isSearchRent){
				contentJson.put("floor", floor);
				contentJson.put("groundheating", groundheating);
				contentJson.put("wallpaper", wallpaper);
				contentJson.put("aircondition", aircondition);
				if(!TextUtils.isEmpty(rentType)){
					contentJson.put("rentType", rentType);
				}
			}
			
			jsonObject.put("searchCondition", contentJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Only the display name is set and the region id is left unset; the region listeners copy that
	 * id into provinceId, cityId or areaId when this entry is picked.
	 */
	private RegionResult getUnlimitedRegion(){
		RegionResult bean = new RegionResult();
		bean.setRegionName("不限");
		return bean;
	}

	@Override
	public void onEventMainThread(EventData event) {
		// Only the region-insert event is handled; other event types fall through with no effect.
		switch (event.eventType) {
		// The region event rebinds the province spinner from the provider.
		case EventData.EVENT_INSERT_REGION_SUCCESS:
			bandRegionSpinner();
			break;
		}
	}
}
