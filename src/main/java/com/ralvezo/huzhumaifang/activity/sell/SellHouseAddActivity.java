/*
 * Collects a house listing for sale or for rent, keeps a local draft of it, and publishes it to
 * the server. onCreate reads the rent flag and an optional house id, binds and configures the
 * views, loads the province/city/county spinners and then restores any saved draft through
 * showSave. submit validates the form, builds a JSON body of server ids, saves a draft and uploads
 * the images on a worker thread. The worker hands the body to mHandler, which calls
 * requestPublishHouse. save stores spinner positions rather than ids, keyed by listing type ("1"
 * sale, "2" rent) and houseId, and the finish override runs it on every close, so the image lists,
 * picture id strings and facility flags are shared by all of these paths.
 */
package com.ralvezo.huzhumaifang.activity.sell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.activity.login.LoginActivity;
import com.ralvezo.huzhumaifang.adapter.sell.GirdItemAdapter;
import com.ralvezo.huzhumaifang.bean.HouseDataBean;
import com.ralvezo.huzhumaifang.bean.PublishHouseResult;
import com.ralvezo.huzhumaifang.bean.RegionListResult;
import com.ralvezo.huzhumaifang.bean.RegionResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.HouseDataBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.data.SystemEvent;
import com.ralvezo.huzhumaifang.impl.ITopSaveCallBackListeners;
import com.ralvezo.huzhumaifang.provider.PublishHouseProvider;
import com.ralvezo.huzhumaifang.provider.RegionProvider;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.ralvezo.huzhumaifang.view.MySpinnerCheckBox;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布房屋（出售/出租）
 */
public class SellHouseAddActivity extends NdAnalyticsActivity implements
		View.OnClickListener, SystemEvent.EventListeners {
	/**
	 * Boolean extra that selects rent mode; when it is absent the form defaults to sale.
	 */
	public final static String KEY_RENT = "KEY_RENT";
	/**
	 * Optional extra holding the id of an existing listing; it becomes the draft key and is sent
	 * as houseId when publishing.
	 */
	public final static String KEY_HOUSEID = "KEY_HOUSEID";
	/**
	 * Drives which sections are shown, which price key the entered price goes to, whether
	 * certificate images are required, and the draft type code ("2" for rent, "1" for sale).
	 */
	private boolean isRentHouse = false; // 是否租房.
	/**
	 * Request codes passed to selectPhoto and matched in onActivityResult to tell house photos
	 * from property certificate photos.
	 */
	public final static int REQUEST_HOUSE_CODE = 10000,
			REQUEST_FCZ_CODE = 10001;
	/**
	 * Region lists whose indexes match spinner positions, so each selection listener reads
	 * list.get(position); cityList and countyList are replaced whenever the parent selection
	 * changes.
	 */
	private List<RegionResult> provinceList = new ArrayList<RegionResult>();
	private List<RegionResult> cityList = new ArrayList<RegionResult>();
	private List<RegionResult> countyList = new ArrayList<RegionResult>();
	private LinearLayout container_house_img,  container_fcz_img;
	/**
	 * Local paths of the chosen house images; onActivityResult refills it in place and showSave
	 * rebuilds it from a draft. It must stay an ArrayList because selectPhoto casts it.
	 */
	private List<String> mHouseImgList = new ArrayList<String>(); // 选择的房子图片的路径.
	/**
	 * Array parsed from a draft's image list; passed to CommonBusiness.getAndUpdateHousePicIds
	 * together with mHouseImgList when uploading.
	 */
	private String[] mHousePic = null;
	private List<String> mFczImgList = new ArrayList<String>(); // 选择的房产证的图片路径.
	private String[] mFczPic = null;
	private Context mContext;
	private EditText house_zj,house_dj; // 总价.
	private TextView text_title_zj, text_unit_zj,fcz_tv;
	private Spinner spinner_type,// 房屋类型.
			spinner_fcsx,// 房产属性.
			spinner_cqsx,// 产权属性.
			spinner_zxcd,// 装修程度.
			spinner_js,// 室.
			spinner_t,// 厅.
			spinner_w,// 卫.
			spinner_cx, // 朝向.
			spinner_sheng, // 省.
			spinner_shi, // 市.
			spinner_qx;

	private MySpinnerCheckBox spinner_dt;// 地铁.

	private Button button_upload, // 上传图片.
			button_submit, // 提交.
			button_fcz; // 上传房产证.

	private LinearLayout layout_dj; // 单价.

	/**
	 * Comma-joined codes of the checked option boxes, for example "1,3,5", rebuilt from scratch by
	 * submit and save.
	 */
	private String special = ""; // 其他选项.tag.
	/**
	 * Picture id string produced by the upload step or restored from a draft; mHandler only
	 * publishes when it is non-empty.
	 */
	private String housePics = ""; // 房屋图片id tag.
	private String houseCertificatePics = ""; // 房产证 tag.
	/**
	 * Server region ids of the current selection, written by the spinner listeners and sent only
	 * in the publish body.
	 */
	private String provinceId = "", cityId = "", areaId = "";

	private EditText edit_xxdz, // 详细地址.
			edit_zbjt, // 周边交通.
			edit_lpmc, // 楼盘名称.
			edit_single_c, // 所在楼层.
			edit_all_c, // 总楼层.
			edit_mj, // 面积.
			edit_detail, // 描述信息.
			spinner_jgnf; // 竣工年份.

	private CheckBox ckb_mwwy,
			ckb_mwbwy,
			ckb_mewy,
			ckb_mebwy,
			ckb_xqf; // 学区房.

	/**
	 * Facility flags use "1" for yes and "2" for no, with no as default; submit rewrites elevator
	 * as "1" or "0" before it is overridden in the JSON.
	 */
	private String elevator = "", // 电梯.
			floor = "2", // 地板
			groundheating = "2", // 地热
			wallpaper = "2", // 墙纸
			aircondition = "2"; // 空调

	private PublishHouseProvider houseProvider;

	private RadioGroup radio_sfdtf;

	private RadioButton radio_sfdtf_n, radio_sfdtf_y;

	private RadioGroup radio_czlx;
	private RadioButton rb_hz, rb_dz, rb_zz, rb_zhuanz;

	private LinearLayout layout_czlx, layout_fcsx, layout_cqsx, layout_qt;

	/**
	 * Empty for a new listing; after a successful publish it holds the server's id, so later
	 * drafts are stored under that id.
	 */
	private String houseId = "";

	/**
	 * Rental type code "1" to "4" from the rent type radio buttons, or empty when none is checked.
	 */
	private String rentType = "";
     private String saveContent = "";
     private CommonLoading mLoading;
     

	/**
	 * Order matters: providers exist before request and showSave use them, the views are bound
	 * before listeners are attached, and showSave runs last so its setSelection calls land on
	 * spinners that already have adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a login the activity sends the user to the login screen and ends itself.
		if(!HuzhuHouseApp.isLogin){
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
		
		setContentView(R.layout.sell_house_add_activity);
		mContext = this;
		houseProvider = new PublishHouseProvider(mContext);
		provider = new RegionProvider(this);
		isRentHouse = getIntent().getBooleanExtra(KEY_RENT, false);
		// houseId keeps its empty default unless the extra key is present, which marks this as
		// editing an existing listing.
		if (getIntent().getExtras().containsKey(KEY_HOUSEID)) {
			houseId = getIntent().getStringExtra(KEY_HOUSEID);
		}
		findViews();
		setViews();
		// Registered before request() so that a region-insert event raised after downloading
		// regions reaches onEventMainThread.
		EventBus.getDefault().register(this);
		setListeners();
		request();
		showSave();
	}

	/** 省市区 **/
	private RegionProvider provider;
	/**
	 * Yes/no groups for floor, ground heating, wallpaper and air conditioning; their listeners
	 * keep the matching string flags current.
	 */
	private RadioGroup radioGroupDB;
	private RadioGroup radioGroupDR;
	private RadioGroup radioGroupQZ;
	private RadioGroup radioGroupKT;

	/**
	 * Binds every view field; it also creates mLoading, which the save button and publish flow
	 * rely on, so it must run before setViews.
	 */
	private void findViews() {
        mLoading = new CommonLoading(this);
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		spinner_fcsx = (Spinner) findViewById(R.id.spinner_fcsx);
		spinner_cqsx = (Spinner) findViewById(R.id.spinner_cqsx);
		spinner_zxcd = (Spinner) findViewById(R.id.spinner_zxcd);
		spinner_js = (Spinner) findViewById(R.id.spinner_js);
		spinner_t = (Spinner) findViewById(R.id.spinner_t);
		spinner_w = (Spinner) findViewById(R.id.spinner_w);
		spinner_cx = (Spinner) findViewById(R.id.spinner_cx);
		spinner_dt = (MySpinnerCheckBox) findViewById(R.id.spinner_dt);

		spinner_sheng = (Spinner) findViewById(R.id.spinner_sheng);
		spinner_shi = (Spinner) findViewById(R.id.spinner_shi);
		spinner_qx = (Spinner) findViewById(R.id.spinner_qx);

		spinner_jgnf = (EditText) findViewById(R.id.spinner_jgnf);
		edit_mj = (EditText) findViewById(R.id.edit_mj);
		house_zj = (EditText) findViewById(R.id.house_zj);
		house_dj = (EditText) findViewById(R.id.house_dj);
		edit_xxdz = (EditText) findViewById(R.id.edit_xxdz);
		edit_zbjt = (EditText) findViewById(R.id.edit_zbjt);
		edit_lpmc = (EditText) findViewById(R.id.edit_lpmc);
		edit_single_c = (EditText) findViewById(R.id.edit_single_c);
		edit_all_c = (EditText) findViewById(R.id.edit_all_c);
		edit_detail = (EditText) findViewById(R.id.edit_detail);

		radio_sfdtf = (RadioGroup) findViewById(R.id.radio_sfdtf);
		radio_sfdtf_n = (RadioButton) findViewById(R.id.radio_sfdtf_n);
		radio_sfdtf_y = (RadioButton) findViewById(R.id.radio_sfdtf_y);
		
		
		radioGroupDB = (RadioGroup) findViewById(R.id.radio_db);
		radioGroupDR = (RadioGroup) findViewById(R.id.radio_sfydr);
		radioGroupQZ = (RadioGroup) findViewById(R.id.radio_sfyqz);
		radioGroupKT = (RadioGroup) findViewById(R.id.radio_sfykt);

		button_upload = (Button) findViewById(R.id.upload_btn);
		button_fcz = (Button) findViewById(R.id.fcz_btn);

		button_submit = (Button) findViewById(R.id.submit_btn);

		container_house_img = (LinearLayout) findViewById(R.id.house_img_container);

		container_fcz_img = (LinearLayout) findViewById(R.id.fcz_img_container);

		ckb_mwwy = (CheckBox) findViewById(R.id.ckb_mwwy);
		ckb_mwbwy = (CheckBox) findViewById(R.id.ckb_mwbwy);
		ckb_mewy = (CheckBox) findViewById(R.id.ckb_mewy);
		ckb_mebwy = (CheckBox) findViewById(R.id.ckb_mebwy);
		ckb_xqf = (CheckBox) findViewById(R.id.ckb_xqf);
		
		
		layout_dj = (LinearLayout) findViewById(R.id.layout_dj);

		text_title_zj = (TextView) findViewById(R.id.text_title_zj);
		text_unit_zj = (TextView) findViewById(R.id.text_unit_zj);
		
		fcz_tv = (TextView) findViewById(R.id.fcz_tv);
		
		layout_fcsx = (LinearLayout) findViewById(R.id.layout_fcsx);
		layout_cqsx = (LinearLayout) findViewById(R.id.layout_cqsx);
		layout_qt = (LinearLayout) findViewById(R.id.layout_qt);

		layout_czlx = (LinearLayout) findViewById(R.id.layout_czlx);
		radio_czlx = (RadioGroup) findViewById(R.id.radio_czlx);
		rb_hz = (RadioButton) findViewById(R.id.rb_hz);
		rb_dz = (RadioButton) findViewById(R.id.rb_dz);
		rb_zz = (RadioButton) findViewById(R.id.rb_zz);
		rb_zhuanz = (RadioButton) findViewById(R.id.rb_zhuanz);

	}

	/**
	 * The unit price row is always hidden. Rent mode switches the title, price label, unit text
	 * and example text.
	 */
	private void setViews() {
		String title = getString(R.string.sell_house_add_title);
		String saveTitle = getString(R.string.add_house_save_text);
		layout_dj.setVisibility(View.GONE);
		if (isRentHouse) {
			title = getString(R.string.rent_house_add_title);
			text_title_zj.setText(R.string.add_house_rent_title_text);
			text_unit_zj.setText(R.string.add_house_rent_unit_text);
			TextView txt_example_info = (TextView) findViewById(R.id.txt_example_info);
			txt_example_info.setText(
					"示例：出租上海市浦东新区 XX家园 巨峰路XX弄，2室1厅1卫，90平米，15F/15F，有电梯，租金6000元/月。精装修，办公和居家都可以。楼下是美食城，电影院，商业街。对面卜峰莲花超市，肯德基，麦当劳，必胜客，好美家。周边交通线路十多条，地铁6号线杨高北路站。");
		}
		// The top bar save button writes the draft on an AsyncTask, then toasts and closes; the
		// close button just finishes, and the finish override still saves a draft.
		ViewUtil.initTopBackAndSaveView(this, title, saveTitle,
				new ITopSaveCallBackListeners() {
					@Override
					public void saveOnclick() {
                        mLoading.showLoading(getString(R.string.add_house_tip_save_text));
					    // The background result is always true, so the success toast shows
					    // whenever doInBackground returns; finish() then saves the draft a second
					    // time.
					    new AsyncTask<String, Integer, Boolean>(){
					    	protected Boolean doInBackground(String... params) {
								save();
								return true;
							};
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								Toast.makeText(mContext,
										R.string.add_house_save_success_text,
										Toast.LENGTH_SHORT).show();
								mLoading.hideLoading();
								finish();
							};
					    }.execute();
					}

					@Override
					public void closeOnclick() {
						finish();
					}
				});
		// Each spinner lists the beans under one key of HouseDataBusiness's map; submit turns the
		// selected position back into a server id via getHouseDataId with the same key, so
		// position and list order must agree.
		setHouseAdapter(spinner_type, HouseDataBusiness.getHouseDataMap().get(
				SystemConst.houseType));
		setHouseAdapter(spinner_fcsx, HouseDataBusiness.getHouseDataMap().get(
				SystemConst.houseProperty));
		setHouseAdapter(spinner_cqsx, HouseDataBusiness.getHouseDataMap().get(
				SystemConst.usageProperty));
		setHouseAdapter(spinner_zxcd, HouseDataBusiness.getHouseDataMap().get(
				SystemConst.decorationDegree));
		setHouseAdapter(spinner_js, HouseDataBusiness.getHouseDataMap().get(
				SystemConst.unit));
		setHouseAdapter(spinner_t, HouseDataBusiness.getHouseDataMap().get(
				SystemConst.hall));
		setHouseAdapter(spinner_w, HouseDataBusiness.getHouseDataMap().get(
				SystemConst.washroom));
		setHouseAdapter(spinner_cx, HouseDataBusiness.getHouseDataMap().get(
				SystemConst.orientation));
		// The metro field is a multi-select control filled from the metro data list; submit reads
		// its selected values and save reads its displayed text.
		spinner_dt.initContent(HouseDataBusiness.getHouseDataMap().get(
				SystemConst.metro));
		
		LinearLayout layout_db = (LinearLayout)findViewById(R.id.layout_db);
		LinearLayout layout_dr = (LinearLayout)findViewById(R.id.layout_dr);
		LinearLayout layout_qz = (LinearLayout)findViewById(R.id.layout_qz);
		LinearLayout layout_kt = (LinearLayout)findViewById(R.id.layout_kt);
		
		// Rent hides property, usage and other-option sections and all certificate upload views
		// while showing the four facility rows; sale hides those facility rows and the rent type
		// row.
		if (isRentHouse) {
			layout_fcsx.setVisibility(View.GONE);
			layout_cqsx.setVisibility(View.GONE);
			layout_qt.setVisibility(View.GONE);
			//出租
			layout_db.setVisibility(View.VISIBLE);//地板
			layout_dr.setVisibility(View.VISIBLE);//地热
			layout_qz.setVisibility(View.VISIBLE);//墙纸
			layout_kt.setVisibility(View.VISIBLE);//空调
			
			button_fcz.setVisibility(View.GONE);//隐藏房产证.
			fcz_tv.setVisibility(View.GONE);
			container_fcz_img.setVisibility(View.GONE);
		}else{
			layout_db.setVisibility(View.GONE);
			layout_dr.setVisibility(View.GONE);
			layout_qz.setVisibility(View.GONE);
			layout_kt.setVisibility(View.GONE);
			layout_czlx.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the province → city → county cascade, the four facility groups, the three buttons and
	 * the description length limit.
	 */
	private void setListeners() {
		spinner_sheng
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Selecting a province stores its id and rebinds the city spinner to that
						// province's children; the city listener then loads the counties in turn.
						RegionResult bean = provinceList.get(position);
						provinceId = bean.getRegionId();

						cityList = provider.findRegionResultList(bean
								.getRegionId());
						setRegionAdapter(spinner_shi, cityList);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		spinner_shi
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						RegionResult shi_bean = cityList.get(position);
						cityId = shi_bean.getRegionId();

						countyList = provider.findRegionResultList(shi_bean
								.getRegionId());
						setRegionAdapter(spinner_qx, countyList);
						
						// While a draft is being restored, the rebind resets the city to position
						// 0, so the saved position (for example cityIdPos 3) is applied again; a
						// saved position of 0 is already the default.
						if (isSaveArea && cityIdPos != 0) {
							 spinner_shi.setSelection(cityIdPos);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spinner_qx
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						RegionResult bean = countyList.get(position);
						areaId = bean.getRegionId();

						// The saved county position is applied once, then isSaveArea is cleared so
						// later user choices are not overridden.
						if (isSaveArea) {
							if (areaIdPos != 0) {
								 spinner_qx.setSelection(areaIdPos);
							}
							isSaveArea = false;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		// Keeps floor as "1" for yes or "2" for no; both draft and publish body carry this string,
		// and showSave checks the group to restore it.
		radioGroupDB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch(id) {
				case R.id.radio_db_n://否
					floor = "2";
					break;
				case R.id.radio_db_y://是
					floor = "1";
					break;
				}
			}
		});
		
         radioGroupDR.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch(id) {
				case R.id.radio_dr_n://否
					groundheating = "2";
					break;
				case R.id.radio_dr_y://是
					groundheating = "1";
					break;
				}
			}

        });
         
         radioGroupQZ.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
 			
 			@Override
 			public void onCheckedChanged(RadioGroup radioGroup, int id) {
 				switch(id) {
 				case R.id.radio_qz_n://否
 					wallpaper = "2";
 					break;
 				case R.id.radio_qz_y://是
 					wallpaper = "1";
 					break;
 				}
 			}

         });
         
         radioGroupKT.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
  			
  			@Override
  			public void onCheckedChanged(RadioGroup radioGroup, int id) {
  				switch(id) {
  				case R.id.radio_kt_n://否
  					aircondition = "2";
  					break;
  				case R.id.radio_kt_y://是
  					aircondition = "1";
  					break;
  				}
  			}

          });
		button_submit.setOnClickListener(this);
		button_upload.setOnClickListener(this);
		button_fcz.setOnClickListener(this);
		
		
		//限制文字的位数.
         edit_detail.addTextChangedListener(new TextWatcher() {
             private String temp;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	 temp = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
               
            }

            @Override
            public void afterTextChanged(Editable s) {
            	if(!TextUtils.isEmpty(temp)){
					String limitSubstring = getLimitSubstring(temp);
					if(!TextUtils.isEmpty(limitSubstring) && !limitSubstring.equals(temp)){
						Toast.makeText(mContext, "超过140个字了", Toast.LENGTH_SHORT).show();
						edit_detail.setText(limitSubstring);
						edit_detail.setSelection(limitSubstring.length());
					}
				}
            }
        });
	}
         
         
  /** EditText输入法限制 **/
	private String getLimitSubstring(String inputStr){
		int orignLen = inputStr.length(); 
		int resultLen = 0;
		String temp; 
		int i = 0;
		for(i=0;i<orignLen;i++){
			temp = inputStr.substring(i, i+1);
			try {
				// Encoding failure only logs, and that char then adds nothing to the count.
				if(temp.getBytes("utf-8").length == 3){
					resultLen += 2;
				}else{
					resultLen++;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(resultLen>280){//140个字.
				inputStr = inputStr.substring(0, i);
				break;
			}
		}
		return inputStr;
	}
         
         
	/**
	 * Spinner items are displayed with the bean's toString.
	 */
	private void setHouseAdapter(Spinner spinner, List<HouseDataBean> list) {
		ArrayAdapter<HouseDataBean> adapter = new ArrayAdapter<HouseDataBean>(
				this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Validates the form and builds the publish body with server ids. Free text fields are passed
	 * through UrlManager.encode. It saves a draft, then starts the image upload that ends in
	 * mHandler.
	 */
	private void submit() {
		// Uses the metro control's selected values for the server, while save stores its displayed
		// text instead.
		String metro = spinner_dt.spinnerSelectValue;
		if (radio_sfdtf_y.isChecked()) {
			elevator = "1";
		} else {
			elevator = "0";
		}

		// When several rent type buttons report checked, the last matching check wins; when none
		// is checked, rentType keeps its previous value.
		if (rb_hz.isChecked()) {
			rentType = "1";
		}

		if (rb_dz.isChecked()) {
			rentType = "2";
		}

		if (rb_zz.isChecked()) {
			rentType = "3";
		}
		if (rb_zhuanz.isChecked()) {
			rentType = "4";
		}

		// Trailing comma is removed after joining, for example "1,3," becomes "1,3"; with nothing
		// checked it stays empty.
		special = "";
		if (ckb_mwwy.isChecked()) {
			special += "1,";
		}

		if (ckb_mwbwy.isChecked()) {
			special += "2,";
		}

		if (ckb_mewy.isChecked()) {
			special += "3,";
		}

		if (ckb_mebwy.isChecked()) {
			special += "4,";
		}

		if (ckb_xqf.isChecked()) {
			special += "5,";
		}

		if (!TextUtils.isEmpty(special)) {
			special = special.substring(0, special.lastIndexOf(","));
		}

		String houseDescript = edit_detail.getText().toString();
		String houseAcreage = edit_mj.getText().toString();
		String housePrice = house_zj.getText().toString();
		String metersPrice = "";
		String houseName = edit_lpmc.getText().toString();
		String houseDetailAddress = edit_xxdz.getText().toString();
		String trafficDes = edit_zbjt.getText().toString();
		String myStorey = edit_single_c.getText().toString();
		String allStorey = edit_all_c.getText().toString();
		String completedTime = spinner_jgnf.getText().toString();

		// Only the first failing rule shows a toast and nothing is sent. Certificate images and at
		// least one other option are required only for sale.
		if (TextUtils.isEmpty(houseDescript)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写房屋描述",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(houseAcreage)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写房屋面积",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(housePrice)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写房屋价格",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(houseName)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写楼盘名称",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(houseDetailAddress)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写房屋详细地址",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(trafficDes)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写房屋周边交通",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(myStorey)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写房屋所在楼层",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(allStorey)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写房屋总楼层",
					Toast.LENGTH_SHORT).show();
		} else if (mFczImgList.isEmpty() && !isRentHouse) {
			Toast.makeText(SellHouseAddActivity.this, "产证图片必传",
					Toast.LENGTH_SHORT).show();
		} else if (mHouseImgList.isEmpty()) {
			Toast.makeText(SellHouseAddActivity.this, "房屋室内外图片必传",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(completedTime)) {
			Toast.makeText(SellHouseAddActivity.this, "请填写竣工年份",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(special) && !isRentHouse) {
			Toast.makeText(SellHouseAddActivity.this, "请选择其他选项",
					Toast.LENGTH_SHORT).show();
		} else {

			// The price goes to the key matching the mode, the other price is "0", and
			// sellRentType is the id at index 0 for sale or 1 for rent.
			final JSONObject jsonObject = new JSONObject();
			try {
				if (jsonObject != null) {
					jsonObject.put("houseDescript",
							UrlManager.encode(houseDescript));
					if (!isRentHouse) {
						jsonObject.put("houseSellPrice", housePrice);
						jsonObject.put("houseRentPrice", "0");
						jsonObject.put("sellRentType", HouseDataBusiness
								.getHouseDataId(SystemConst.sellRentType, 0));
					} else {
						jsonObject.put("houseRentPrice", housePrice);
						jsonObject.put("houseSellPrice", "0");
						jsonObject.put("sellRentType", HouseDataBusiness
								.getHouseDataId(SystemConst.sellRentType, 1));
					}

					jsonObject.put("floor", floor);// 地板.
					jsonObject.put("groundheating", groundheating);// 地热.
					jsonObject.put("wallpaper", wallpaper);// 墙纸.
					jsonObject.put("aircondition", aircondition);// 空调.

					// Placeholder picture ids; the worker thread overwrites both keys after
					// uploading.
					jsonObject.put("housePics", housePics);
					jsonObject.put("houseCertificatePics", houseCertificatePics);

					jsonObject.put("provinceId", provinceId);
					jsonObject.put("cityId", cityId);
					jsonObject.put("areaId", areaId);

					jsonObject.put("houseName", UrlManager.encode(houseName));
					jsonObject.put("houseDetailAddress",
							UrlManager.encode(houseDetailAddress));
					jsonObject.put("houseType", HouseDataBusiness
							.getHouseDataId(SystemConst.houseType,
									spinner_type.getSelectedItemPosition()));

					// Rent listings send empty property and usage values because those sections
					// are hidden.
					if (isRentHouse) {
						jsonObject.put("houseProperty", "");
						jsonObject.put("usageProperty", "");

					} else {
						jsonObject.put(
								"houseProperty",
								HouseDataBusiness
										.getHouseDataId(
												SystemConst.houseProperty,
												spinner_fcsx
														.getSelectedItemPosition()));

						jsonObject.put(
								"usageProperty",
								HouseDataBusiness
										.getHouseDataId(
												SystemConst.usageProperty,
												spinner_cqsx
														.getSelectedItemPosition()));
					}

					jsonObject.put(
							"decorationDegree",
							HouseDataBusiness.getHouseDataId(
									SystemConst.decorationDegree,
									spinner_zxcd.getSelectedItemPosition()));

					jsonObject
							.put("unit",
									HouseDataBusiness.getHouseDataId(
											SystemConst.unit,
											spinner_js.getSelectedItemPosition()));
					jsonObject.put("hall", HouseDataBusiness.getHouseDataId(
							SystemConst.hall,
							spinner_t.getSelectedItemPosition()));
					jsonObject
							.put("washroom",
									HouseDataBusiness.getHouseDataId(
											SystemConst.washroom,
											spinner_w.getSelectedItemPosition()));
					jsonObject.put(
							"orientation",
							HouseDataBusiness.getHouseDataId(
									SystemConst.orientation,
									spinner_cx.getSelectedItemPosition()));

					jsonObject.put("acreage", houseAcreage);
					jsonObject.put("metersPrice", metersPrice);
					jsonObject.put("trafficDes", UrlManager.encode(trafficDes));
					jsonObject.put("metro", metro);
					jsonObject.put("myStorey", myStorey);
					jsonObject.put("allStorey", allStorey);
					jsonObject.put("elevator", elevator);
					jsonObject.put("rentType", rentType);

					// The elevator key is put again here, replacing the earlier string with the
					// elevator data id at position 0 for no or 1 for yes.
					if (radio_sfdtf_n.isChecked()) {
						jsonObject.put("elevator", HouseDataBusiness
								.getHouseDataId(SystemConst.elevator, 0));// 是否电梯：否.
					} else {
						jsonObject.put("elevator", HouseDataBusiness
								.getHouseDataId(SystemConst.elevator, 1));// 是否电梯：是.
					}
					jsonObject.put("special", special);
					jsonObject.put("completedTime", completedTime);

					// The stored uid is sent only while the app reports a login, otherwise an
					// empty uid.
					String uid = PreferenceUtil.getString(this, "KEY_UID");

					if (HuzhuHouseApp.isLogin) {
						jsonObject.put("uid", uid);
					} else {
						jsonObject.put("uid", "");
					}
					jsonObject.put("houseId", houseId);
					// The draft is saved before uploading so the entered form survives a failed
					// upload.
					showLoading();
					save();
					// The worker turns the local image lists into picture ids (certificate only
					// for sale), writes them into the shared JSON, and posts message 1 to the main
					// thread handler, which decides whether to publish.
					new Thread(new Runnable() {// 在子线程中获取图片id.

						@Override
						public void run() {
							housePics = CommonBusiness.getAndUpdateHousePicIds(
									mHouseImgList, mHousePic, housePics);
							if (!isRentHouse) {
								houseCertificatePics = CommonBusiness
										.getAndUpdateHousePicIds(mFczImgList,
												mFczPic, houseCertificatePics);
							}
							try {
								jsonObject.put("housePics", housePics);
								jsonObject.put("houseCertificatePics",
										houseCertificatePics);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = jsonObject;
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success it fires an edit event when houseId was set, deletes the new-listing draft
	 * otherwise, adopts the server's id, shows the notice dialog and re-saves the draft under that
	 * id. Any other result shows a failure toast. The loading view is hidden on both paths, but
	 * only while the activity is not finishing.
	 */
	private void requestPublishHouse(String content) {
		SellHouseBusiness.requestPublishHouse(UrlManager.getPublishHouseUrl(),
				content, new ICallbackListener<PublishHouseResult>() {

					@Override
					public void callback(int code, PublishHouseResult object) {
						if (!isFinishing()) {
							if (code == ICallbackListener.CODE_SUCCESS && object != null) {
								// 发布成功.
								if (!TextUtils.isEmpty(houseId)) {
									// 编辑后发布，发送更新事件.
									EventData eventData = new EventData();
									eventData.eventType = EventData.EVENT_HOUSE_EDIT_SUCCESS;
									CommonBusiness.fireEvent(eventData);
								}
								
								// An empty houseId means a new listing, whose draft is keyed by
								// type and the empty id; that draft is removed.
								if (TextUtils.isEmpty(houseId)) {// 删除本地保存的草稿.
	                            	if (isRentHouse) {//出租
	            					   houseProvider.delDataByhouseId("2", houseId);
	            				    } else { //出售 
	            					   houseProvider.delDataByhouseId("1", houseId);
	            				    }
								 }
								
								// From here on save() and finish() store drafts under the server
								// id instead of the empty key.
								houseId = object.getHouseId();
							
								showDialogpPublishHouse();
								save();
							} else {
								Toast.makeText(mContext,
										R.string.add_house_failed_text,
										Toast.LENGTH_SHORT).show();
														
							}
							mLoading.hideLoading();
						}
					}
				});
	}

	/**
	 * Synchronized because it runs both on the AsyncTask's background thread and on the main
	 * thread through finish(). The draft stores spinner positions so showSave can pass them
	 * straight to setSelection, and it replaces any draft with the same type and houseId.
	 */
	private synchronized void save() {
		if (mContext != null) {
			// rentType is reset first, so an unchecked group is stored as empty.
			rentType = "";
			if (rb_hz.isChecked()) {
				rentType = "1";
			}

			if (rb_dz.isChecked()) {
				rentType = "2";
			}

			if (rb_zz.isChecked()) {
				rentType = "3";
			}
			
			if(rb_zhuanz.isChecked()){
				rentType = "4";
			}

			special = "";
			if (ckb_mwwy.isChecked()) {
				special += "1,";
			}

			if (ckb_mwbwy.isChecked()) {
				special += "2,";
			}

			if (ckb_mewy.isChecked()) {
				special += "3,";
			}

			if (ckb_mebwy.isChecked()) {
				special += "4,";
			}

			if (ckb_xqf.isChecked()) {
				special += "5,";
			}

			if (!TextUtils.isEmpty(special)) {
				special = special.substring(0, special.lastIndexOf(","));
			}

			// The displayed metro text is kept, and showSave writes it back both as text and as
			// the control's saved value.
			String metro = spinner_dt.getText().toString();
			String houseDescript = edit_detail.getText().toString();
			String houseAcreage = edit_mj.getText().toString();
			String housePrice = house_zj.getText().toString();
			String metersPrice = house_dj.getText().toString();
			String houseName = edit_lpmc.getText().toString();
			String houseDetailAddress = edit_xxdz.getText().toString();
			String trafficDes = edit_zbjt.getText().toString();
			String myStorey = edit_single_c.getText().toString();
			String allStorey = edit_all_c.getText().toString();
			String completedTime = spinner_jgnf.getText().toString();
			final JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("houseDescript", houseDescript);
				if (!isRentHouse) {
					jsonObject.put("houseSellPrice", housePrice);
					jsonObject.put("houseRentPrice", "0");
				} else {
					jsonObject.put("houseRentPrice", housePrice);
					jsonObject.put("houseSellPrice", "0");
				}

				jsonObject.put("housePics", housePics);
				jsonObject.put("houseCertificatePics", houseCertificatePics);

				// Region spinners are stored by position, not region id; showSave relies on this
				// through provinceIdPos, cityIdPos and areaIdPos.
				jsonObject.put("provinceId",
						spinner_sheng.getSelectedItemPosition());
				jsonObject.put("cityId", spinner_shi.getSelectedItemPosition());
				jsonObject.put("areaId", spinner_qx.getSelectedItemPosition());

				jsonObject.put("houseName", houseName);
				jsonObject.put("houseDetailAddress", houseDetailAddress);
				jsonObject.put("houseType",
						spinner_type.getSelectedItemPosition());
				jsonObject.put("houseProperty",
						spinner_fcsx.getSelectedItemPosition());
				jsonObject.put("usageProperty",
						spinner_cqsx.getSelectedItemPosition());
				jsonObject.put("decorationDegree",
						spinner_zxcd.getSelectedItemPosition());
				jsonObject.put("unit", spinner_js.getSelectedItemPosition());
				jsonObject.put("hall", spinner_t.getSelectedItemPosition());
				jsonObject.put("washroom", spinner_w.getSelectedItemPosition());
				jsonObject.put("orientation",
						spinner_cx.getSelectedItemPosition());

				jsonObject.put("acreage", houseAcreage);
				jsonObject.put("metersPrice", metersPrice);
				jsonObject.put("trafficDes", trafficDes);
				jsonObject.put("metro", metro);
				jsonObject.put("myStorey", myStorey);
				jsonObject.put("allStorey", allStorey);
				jsonObject.put("elevator", elevator);

				// Elevator is stored as 0 or 1 here, which is what showSave compares against.
				if (radio_sfdtf_n.isChecked()) {
					jsonObject.put("elevator", 0);
				} else {
					jsonObject.put("elevator", 1);
				}
				
				jsonObject.put("floor", floor);// 地板.
			    jsonObject.put("groundheating", groundheating);// 地热.
				jsonObject.put("wallpaper", wallpaper);// 墙纸.
				jsonObject.put("aircondition", aircondition);// 空调
				jsonObject.put("special", special);
				jsonObject.put("completedTime", completedTime);
				// Image lists are stored via List.toString, for example "[a, b]", and showSave
				// strips the brackets and splits on commas to rebuild them.
				if (mFczImgList != null && !mFczImgList.isEmpty()) {
					jsonObject.put("fczImgList", mFczImgList.toString());
				}else{
                    jsonObject.put("fczImgList", "");
				}
				if (mHouseImgList != null && !mHouseImgList.isEmpty()) {
					jsonObject.put("houseImgList", mHouseImgList.toString());
				}else{
					jsonObject.put("houseImgList", "");
				}
				
				jsonObject.put("houseId", houseId);
                jsonObject.put("rentType", rentType);
			} catch (Exception e) {
				e.printStackTrace();
			}
           
			// Type code "2" for rent and "1" for sale, matching findPublishHouseContent and
			// delDataByhouseId.
			if (isRentHouse) {
				houseProvider.insertPublishHouse("2",
						jsonObject.toString(), houseId);
		    } else {
				houseProvider.insertPublishHouse("1",
						jsonObject.toString(), houseId);
		    }
		}
	}

	/**
	 * Reads the draft stored for the current type and houseId and, when one exists, fills every
	 * field, radio and image preview from it; parse errors only log and leave the form as far as
	 * it got.
	 */
	private void showSave() {
		if (isRentHouse) {
			saveContent = houseProvider
				.findPublishHouseContent("2", houseId);
		} else {
			saveContent = houseProvider
				.findPublishHouseContent("1", houseId);
		}
		
		if (!TextUtils.isEmpty(saveContent)) {
			try {
				JSONObject jsonObject = new JSONObject(saveContent);

				edit_detail.setText(jsonObject.optString("houseDescript"));
				if (!isRentHouse) {
					house_zj.setText(jsonObject.optString("houseSellPrice"));
				} else {
					house_zj.setText(jsonObject.optString("houseRentPrice"));
				}
				
				// Saved positions default to 0 when missing; isSaveArea lets the city and county
				// listeners reapply them after each cascading rebind.
				provinceIdPos = jsonObject.optInt("provinceId");
				cityIdPos = jsonObject.optInt("cityId");
				areaIdPos = jsonObject.optInt("areaId");
				// A draft without the positions is treated as no saved area, which leaves the
				// default province selection in place.
				if(!jsonObject.has("provinceId")){
					isSaveArea = false;
				}else{
				   isSaveArea = true;
				   spinner_sheng.setSelection(provinceIdPos);
				   spinner_shi.setSelection(cityIdPos);
				   spinner_qx.setSelection(areaIdPos);
				}
				housePics = jsonObject.optString("housePics");
				houseCertificatePics = jsonObject
						.optString("houseCertificatePics");

				edit_lpmc.setText(jsonObject.optString("houseName"));
				edit_xxdz.setText(jsonObject.optString("houseDetailAddress"));
				spinner_type.setSelection(jsonObject.optInt("houseType"));
				spinner_fcsx.setSelection(jsonObject.optInt("houseProperty"));
				spinner_cqsx.setSelection(jsonObject.optInt("usageProperty"));
				spinner_zxcd.setSelection(jsonObject
						.optInt("decorationDegree"));
				spinner_js.setSelection(jsonObject.optInt("unit"));
				spinner_t.setSelection(jsonObject.optInt("hall"));
				spinner_w.setSelection(jsonObject.optInt("washroom"));
				spinner_cx.setSelection(jsonObject.optInt("orientation"));
				edit_mj.setText(jsonObject.optString("acreage"));
				house_dj.setText(jsonObject.optString("metersPrice"));
				edit_zbjt.setText(jsonObject.optString("trafficDes"));
				spinner_dt.setText(jsonObject.optString("metro"));
				spinner_dt.setSaveValue(jsonObject.optString("metro"));
				edit_single_c.setText(jsonObject.optString("myStorey"));
				edit_all_c.setText(jsonObject.optString("allStorey"));

				// A missing elevator key reads as 0 and restores "no".
				int elevator = jsonObject.optInt("elevator");
				if (elevator == 0) {
					radio_sfdtf_n.setChecked(true);
				} else {
					radio_sfdtf_y.setChecked(true);
				}
				
				// Any value outside "1" to "4", including empty, leaves every rent type button
				// unchecked.
				rentType = jsonObject.optString("rentType");
				if (rentType.equals("1")) {
					rb_hz.setChecked(true);
				}else if (rentType.equals("2")) {
					rb_dz.setChecked(true);
				} else if (rentType.equals("3")) {
					rb_zz.setChecked(true);
				}else if (rentType.equals("4")) {
					rb_zhuanz.setChecked(true);
				}else{
					rb_hz.setChecked(false);
					rb_dz.setChecked(false);
					rb_zz.setChecked(false);
					rb_zhuanz.setChecked(false);
				}

				// Codes are single digits, so a draft of "1,3" checks the first and third option
				// boxes by substring match.
				String special = jsonObject.optString("special");
				if (special.contains("1")) {
					ckb_mwwy.setChecked(true);
				}

				if (special.contains("2")) {
					ckb_mwbwy.setChecked(true);
				}

				if (special.contains("3")) {
					ckb_mewy.setChecked(true);
				}

				if (special.contains("4")) {
					ckb_mebwy.setChecked(true);
				}

				if (special.contains("5")) {
					ckb_xqf.setChecked(true);

				}

				spinner_jgnf.setText(jsonObject.optString("completedTime"));
				String text_fcz = jsonObject.optString("fczImgList");
				String text_house = jsonObject.optString("houseImgList");
				
				// check() fires the group listeners, which also restore the floor, groundheating,
				// wallpaper and aircondition strings; anything other than "1" restores "no".
				String rb_floor = jsonObject.optString("floor");
				if("1".equals(rb_floor)) {
					radioGroupDB.check(R.id.radio_db_y);
				}else {
					radioGroupDB.check(R.id.radio_db_n);
				}
				String rb_groundheating = jsonObject.optString("groundheating");
				if("1".equals(rb_groundheating)) {
					radioGroupDR.check(R.id.radio_dr_y);
				}else {
					radioGroupDR.check(R.id.radio_dr_n);
				}
				String rb_wallpaper = jsonObject.optString("wallpaper");
				if("1".equals(rb_wallpaper)) {
					radioGroupQZ.check(R.id.radio_qz_y);
				}else {
					radioGroupQZ.check(R.id.radio_qz_n);
				}
				String rb_aircondition = jsonObject.optString("aircondition");
				if("1".equals(rb_aircondition)) {
					radioGroupKT.check(R.id.radio_kt_y);
				}else {
					radioGroupKT.check(R.id.radio_kt_n);
				}
				
				// Parses the "[a, b]" form back into a path array and list, then redraws the
				// preview; a failure here only logs.
				if (!TextUtils.isEmpty(text_fcz)) {
					try {
						mFczPic = text_fcz.replace("[", "").replace("]", "")
								.trim().split(",\\s*");// 显示保存的房产证图片.
						mFczImgList = new ArrayList<String>(
								Arrays.asList(mFczPic));
						ViewUtil.setUpdateImagesPreview(mContext,
								container_fcz_img, mFczImgList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (!TextUtils.isEmpty(text_house)) {
					try {
						mHousePic = text_house.replace("[", "").replace("]", "")
								.trim().split(",\\s*");// 显示保存的房屋图片.
						mHouseImgList = new ArrayList<String>(
								Arrays.asList(mHousePic));

						ViewUtil.setUpdateImagesPreview(mContext,
								container_house_img, mHouseImgList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the main thread for message 1 from the upload worker. It publishes only if house
	 * picture ids exist and, for sale, certificate ids also exist; otherwise it hides loading and
	 * asks for a re-upload.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				JSONObject jsonObject = null;

				try {
					if (msg.obj != null) {
						jsonObject = (JSONObject) msg.obj;
					}

					if (jsonObject != null && !TextUtils.isEmpty(housePics)
							&& ((isRentHouse) || (!TextUtils.isEmpty(houseCertificatePics)))) {
						requestPublishHouse(jsonObject.toString());
					}else{
                         mLoading.hideLoading();
 						Toast.makeText(mContext,
								"图片上传失败,请重新上传!",
								Toast.LENGTH_SHORT).show();
					
 					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Submit runs submit(); the two upload buttons open the photo picker with their own request
	 * code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			submit();
			break;

		case R.id.upload_btn:
			selectPhoto(REQUEST_HOUSE_CODE);
			break;

		case R.id.fcz_btn:
			selectPhoto(REQUEST_FCZ_CODE);
			break;
		}

	}

	/**
	 * Balances the register call in onCreate so events stop reaching a destroyed activity.
	 */
	@Override
	protected void onDestroy() {

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Local provinces are bound at once; when none exist the regions are downloaded and bound on a
	 * successful response, and the region-insert event can rebind them too.
	 */
	private void request() {
		// 本地有数据则不请求服务，直接加载本地数据
		provinceList = provider.findRegionResultList("1");
		if (provinceList != null && !provinceList.isEmpty()) {
			bandRegionSpinner();
		} else {
			CommonBusiness.requestRegionList(UrlManager.getRegionUrl(),
					new ICallbackListener<RegionListResult>() {
						public void callback(int code, RegionListResult object) {
							if (code == ICallbackListener.CODE_SUCCESS && object.getHead().isSuccess()) {
								bandRegionSpinner();
							}
						};
					});
		}
	}
    
	/*****默认上海市*****/
	private  void bandRegionSpinner(){
		int selectPos = 0;
		provinceList = provider.findRegionResultList("1");
		for(int i = 0 ;i < provinceList.size(); i++){
			if("上海市".equals(provinceList.get(i).getRegionName())){
				selectPos = i;
				break;
			}
		}
		setRegionAdapter(spinner_sheng, provinceList);
		spinner_sheng.setSelection(selectPos);
		
	}
	
	 
	/** 省市区 **/
	int provinceIdPos = 0,cityIdPos = 0,areaIdPos = 0;
	private boolean isSaveArea = false;
	
	/**
	 * Items are shown through RegionResult's toString; the list passed in must be the same object
	 * the listener indexes.
	 */
	private void setRegionAdapter(Spinner spinner, List<RegionResult> list) {
		ArrayAdapter<RegionResult> adapter = new ArrayAdapter<RegionResult>(
				this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/**
	 * Opens the picker with the current selection for the requested kind and the KEY_MAX_NINE flag
	 * set; the result arrives in onActivityResult.
	 */
	public void selectPhoto(int requestCode) {
		Intent intent = new Intent(this, SelectPhotoActivity.class);
		intent.putExtra("KEY_MAX_NINE", true);
		if (REQUEST_HOUSE_CODE == requestCode) {
			intent.putStringArrayListExtra(
					"KEY_SELECTED_IMG",
					(ArrayList<String>) mHouseImgList);
		}

		if (REQUEST_FCZ_CODE == requestCode) {
			intent.putStringArrayListExtra(
					"KEY_SELECTED_IMG",
					(ArrayList<String>) mFczImgList);
		}

		startActivityForResult(intent, requestCode);
	}

	/**
	 * 设置图片预览
	 */
	private void setPreviewImage(LinearLayout container, List<String> imgList) {
		ViewUtil.setUpdateImagesPreview(this, container, imgList);
	}

	/**
	 * Only RESULT_OK replaces the list, with the picker's shared GirdItemAdapter.mSelectedImage
	 * contents, so a cancelled pick keeps the earlier images; the lists are changed in place,
	 * keeping the ArrayList that selectPhoto casts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (REQUEST_HOUSE_CODE == requestCode) {
				if (mHouseImgList != null) {
					mHouseImgList.clear();
					mHouseImgList.addAll(GirdItemAdapter.mSelectedImage);
					setPreviewImage(container_house_img, mHouseImgList);
				}
			}
			else if (REQUEST_FCZ_CODE == requestCode) {
				if (mFczImgList != null) {
					mFczImgList.clear();
					mFczImgList.addAll(GirdItemAdapter.mSelectedImage);
					setPreviewImage(container_fcz_img, mFczImgList);
				}
			}
		}
	}

	/**
	 * EventBus delivers this on the main thread between the register in onCreate and the
	 * unregister in onDestroy.
	 */
	@Override
	public void onEventMainThread(EventData event) {
		// The region event rebinds the province spinner from the provider.
		if (EventData.EVENT_INSERT_REGION_SUCCESS == event.eventType) {
            bandRegionSpinner();
		}
	}
	
	 /**
	  * Shows the publishing message while images upload and the request runs; the handler or the
	  * publish callback hides it.
	  */
	 private void showLoading(){
	     if(mLoading!=null){
		  mLoading.showLoading(
				getString(R.string.add_house_loading_text));
		 }
	}
	
	
	/** 发布房屋成功(提醒) **/
	private void showDialogpPublishHouse() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setTitle("温馨提醒");
		builder.setMessage(R.string.add_house_success_text);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
                 finish();
			}
		});
		builder.show();
	}
	
	/**
	 * Every close path, including after publishing or from the login check, passes through here,
	 * so the draft is written with the current houseId first.
	 */
	@Override
	public void finish() {
		// 关闭前保存草稿.
		save();
		super.finish();
	}
}
