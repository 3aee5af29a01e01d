/*
 * Lets a logged-in user change the bound mobile number: the user types a number, requests a
 * verification code for it, then submits the number and code. Requesting a code disables the code
 * button and starts a Timer whose task posts a message to the main-thread handler once a second;
 * the handler counts IntervalValue down on the button and calls stopTimer at zero to restore it.
 * Submitting sends the new number, code and stored uid as JSON through MeBusiness and closes the
 * screen on success. onDestroy stops the timer so no ticks stay scheduled.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.bean.UpdateUserNameResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BandPhoneActivity extends NdAnalyticsActivity {

	private Context mContext;
	private EditText phone_num;
	private EditText ver_code;
	private TextView get_code_btn;
	private Button mSubmit;
	private CommonLoading mLoading;
	
	private Timer timer = null;
	/**
	 * Seconds left before a new code may be requested; reset to 60 by both startTimer and
	 * stopTimer.
	 */
	private int IntervalValue = 60;
	private TimerTask task = null;
	/**
	 * The Timer runs its task on a background thread, so ticks are routed through this handler to
	 * touch the button on the main thread. Example: startTimer sets 60, the immediate first tick
	 * shows 59, and the 60th tick reaches 0 and restores the button, about 59 seconds later.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				--IntervalValue;
				if(IntervalValue<=0){
					stopTimer();
				}
				else{
					get_code_btn.setText(IntervalValue+"");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_band_phone_activity);
		mContext = this;
		findViews();
		setViews();
		setListeners();
	}
	private void findViews(){
		ViewUtil.initTopBackView(this, getString(R.string.user_manager_phone_text));
		mLoading = new CommonLoading(mContext);
		phone_num = (EditText) findViewById(R.id.phone_num);
		ver_code = (EditText) findViewById(R.id.ver_code);
		get_code_btn = (TextView) findViewById(R.id.get_code_btn);
		mSubmit = (Button) findViewById(R.id.submit_btn);
	}
	
	private void setViews(){
		get_code_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		get_code_btn.getPaint().setAntiAlias(true);
	}
	private void setListeners(){
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				updateRequest();
				
			}
		});
		 get_code_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newMobile = phone_num.getText().toString();
				// An empty number stops here, with no request and no countdown.
				if(TextUtils.isEmpty(newMobile)){
					Toast.makeText(mContext, R.string.band_phone_phone_num_hint, Toast.LENGTH_SHORT).show();
				}else{
					//获取验证码
					LoginBusiness.requestVerCode(mContext, newMobile);
					// The button stays disabled until stopTimer runs, which blocks repeated
					// requests during the countdown.
					get_code_btn.setEnabled(false);
					startTimer();
					
				}
			}
		});
		
	}
	//修改手机号码请求
	private void updateRequest(){
		
		String vcode = ver_code.getText().toString();
		String newMobile = phone_num.getText().toString();
		// The code is checked before the number, so with both fields empty only the code tip is
		// shown.
		if(TextUtils.isEmpty(vcode)){
			Toast.makeText(mContext, R.string.tip_login_vercode, Toast.LENGTH_SHORT).show();
			return;
		}else if(TextUtils.isEmpty(newMobile)){
			Toast.makeText(mContext, R.string.band_phone_phone_num_hint, Toast.LENGTH_SHORT).show();
			return;
		}else{
			String uid = PreferenceUtil.getString(this, "KEY_UID", "");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("newMobile", newMobile);
				jsonObject.put("vcode", vcode);
				jsonObject.put("uid", uid);
				mLoading.showLoading();
				MeBusiness.updateUserNameRequest(UrlManager.getModifyMobileUrl(), jsonObject.toString(), new ICallbackListener<UpdateUserNameResult>() {
					
					@Override
					public void callback(int requestCode, UpdateUserNameResult updateUserNameResult) {
						// The callback may arrive after the screen has closed; it returns early
						// then, before touching the loading view.
						if(isFinishing() || mContext == null){
							return;
						}
						mLoading.hideLoading();
						//通信正常
						if(requestCode == 0){
							// A head that showServiceToast handles shows the server's own message;
							// otherwise the generic success toast is shown. The screen closes on
							// requestCode 0 either way.
							if(updateUserNameResult != null 
									&& CommonBusiness.showServiceToast(mContext, updateUserNameResult.getHead())){
								
							}else{
								Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
							}
							finish();
						}else{
							// On failure the screen stays open for another try, with the same
							// head-first choice of message as on success.
							if(updateUserNameResult != null 
									&& CommonBusiness.showServiceToast(mContext, updateUserNameResult.getHead())){
								
							}else{
								Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
							}
							
						}
					}
				});
			} catch (Exception e) {
				// Reached when building the JSON or starting the request throws; the spinner is
				// hidden so it is not left showing.
				mLoading.hideLoading();
				e.printStackTrace();
			} 
			
		}
	}
	//关闭定时器
	private void stopTimer(){
		if(get_code_btn!=null){
			get_code_btn.setEnabled(true);
			get_code_btn.setText(R.string.band_phone_get_code);
		}
				
				// Timer and task are both nulled after cancel, because a cancelled Timer or
				// TimerTask cannot be scheduled again; startTimer then builds new ones.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (task != null) {
					task.cancel();
					task = null;
				}
				IntervalValue = 60;
	}
	
	
	private void startTimer() {
		IntervalValue = 60;
		if (task == null) {
			task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
		}

		if (timer == null) {
			timer = new Timer();
		}

		// Delay 0 makes the first tick come at once, then one every 1000 ms.
		timer.schedule(task, 0, 1000);
	}
	
	@Override
	protected void onDestroy()
	{
		// Stopping first cancels pending ticks before the activity is torn down.
		stopTimer();
		super.onDestroy();
	}
}
