/*
 * A dialog where the user enters the final deal price of a house and submits it. Submit sends the
 * user id from preferences, the house id and the encoded price to the house deal URL. On errorCode
 * 0, the house bean is marked sold with "2", an EVENT_HOUSE_DEAL_SUCCESS event is posted on the
 * default EventBus, and the dialog closes. On any other result the dialog stays open, so the user
 * can change the price and submit again.
 */
package com.ralvezo.huzhumaifang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class DealPriceDialog extends Dialog {
	private Button cancle_btn, submit_btn;
	private TextView input_tip;
	private EditText price_edt;
	private Context mContext;
	private HouseResult mBean;

	/**
	 * Only this constructor sets mBean, which both the tip choice and request read.
	 */
	public DealPriceDialog(Context context, HouseResult bean) {
		super(context);
		mContext = context;
		mBean=bean;
		init();
	}

	public DealPriceDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
	}

	public DealPriceDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_deal);
		// Back presses and outside touches no longer close the dialog, so only the cancel button
		// or a successful submit does.
		setCancelable(false);

		cancle_btn = (Button) findViewById(R.id.cancle_btn);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		price_edt = (EditText) findViewById(R.id.price_edt);
		input_tip = (TextView) findViewById(R.id.input_tip);

		// "1" selects the sell tip and any other value, or no bean (the constructors that take
		// none), selects the rent tip. getSellRentType must be non-null.
		if(mBean != null && mBean.getSellRentType().equals("1")){
			input_tip.setText(R.string.me_item_deal_sell_text);
		}else{
			input_tip.setText(R.string.me_item_deal_rent_text);
		}
		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cancel();
			}
		});

		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				request();
			}
		});
	}

	private void request() {
		String price = price_edt.getText().toString();
		// An empty field shows a tip and sends nothing.
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(mContext, R.string.me_item_deal_tip_text, Toast.LENGTH_SHORT).show();
		} else {
			String uid = PreferenceUtil.getString(mContext,
					"KEY_UID");

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("uid", uid);
				jsonObject.put("houseId", mBean.getHouseId());
				jsonObject.put("price", UrlManager.encode(price));
			} catch (Exception e) {
				e.printStackTrace();
			}
			CommonBusiness.commenHeadRequest(UrlManager.getHouseDealUrl(),
					jsonObject.toString(),
					new ICallbackListener<CommonHeadResult>() {

						@Override
						public void callback(int errorCode,
								CommonHeadResult object) {
							// The server's message is shown whenever a result object arrives, on
							// success and failure alike.
							if (object != null) {
								Toast.makeText(mContext,
										object.getHead().getMsg(),
										Toast.LENGTH_SHORT).show();
							}

							if (errorCode == 0) {
								// The bean is changed in place, so any screen holding the same
								// object sees the house as sold.
								mBean.setSold("2");
								EventData event=new EventData();
								event.eventType=EventData.EVENT_HOUSE_DEAL_SUCCESS;
								EventBus.getDefault().post(event);
								cancel();
							}
						}
					});
		}
	}
}
