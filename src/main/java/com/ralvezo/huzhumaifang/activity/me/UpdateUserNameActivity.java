/*
 * Lets the user change their username. The current name from preferences fills the old-name field,
 * and a click sends the new name and the stored uid as JSON to the modify-username URL. On success
 * the callback saves the name to preferences and the login bean, posts an
 * EVENT_UPDATE_USERNAME_SUCCESS event on the default EventBus, shows a toast and closes. On
 * failure the screen stays open and shows the server's message or a generic one.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.bean.UpdateUserNameResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UpdateUserNameActivity extends NdAnalyticsActivity{
	
	private Context mContext;
	
	private EditText mOldUserName,mNewUserName;
	private Button mSubmit;
	
	private CommonLoading mLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_update_username_activity);
		mContext = this;
		
		findViews();
		setViews();
		setListeners();
	}
	
	private void findViews(){
		ViewUtil.initTopBackView(this, getString(R.string.user_manager_update_text));
		
		mLoading = new CommonLoading(mContext);
		
		mOldUserName = (EditText)findViewById(R.id.old_username);
		
		mNewUserName = (EditText)findViewById(R.id.new_username);
		
		mSubmit = (Button)findViewById(R.id.submit_btn);
	}
	
	private void setViews(){
		// Shows the stored name, or nothing if no KEY_USER_NAME entry exists.
		String oldUserName = PreferenceUtil.getString(this, "KEY_USER_NAME", "");
		mOldUserName.setText(oldUserName);
	}
	
	private void setListeners(){
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateRequest();
			}
		});
	}
	
	//修改用户名
	private void updateRequest(){
		final String username = mNewUserName.getText().toString();
		// Only an empty field is rejected, with a toast, and nothing is sent. The name is not
		// compared with the old one, so an unchanged name is still sent.
		if(TextUtils.isEmpty(username)){
			Toast.makeText(mContext, R.string.tip_login_username, Toast.LENGTH_SHORT).show();
		}else{
			String uid = PreferenceUtil.getString(mContext, "KEY_UID", "");
			
			JSONObject jsonObject = new JSONObject();
			try {
				// The name goes through UrlManager.encode before it is put into the JSON. The raw
				// string, captured as final, is what gets saved locally on success.
				jsonObject.put("newUsername", UrlManager.encode(username));
				jsonObject.put("uid", uid);
				
				mLoading.showLoading();
				MeBusiness.updateUserNameRequest(UrlManager.getModifyUsernameUrl(),
						jsonObject.toString(),
						new ICallbackListener<UpdateUserNameResult>() {

							@Override
							public void callback(int code,
									UpdateUserNameResult bean) {
								// Skips all UI and state work when the response arrives after the
								// activity has started finishing.
								if(isFinishing() || mContext == null){
									return;
								}
								mLoading.hideLoading();
								if(code == ICallbackListener.CODE_SUCCESS){
									// The preference and the bean are updated before the event is
									// posted, so anything reading them after the event sees the
									// new name.
									PreferenceUtil.putString(mContext, "KEY_USER_NAME", username);
									if(HuzhuHouseApp.loginBean != null){
										HuzhuHouseApp.loginBean.setUsername(username);
									}
									EventData eventData = new EventData();
									eventData.eventType = EventData.EVENT_UPDATE_USERNAME_SUCCESS;
									EventBus.getDefault().post(eventData);
									
									// If the server's head message is shown, it replaces the
									// generic success toast. A null bean falls back to the generic
									// toast.
									if(bean == null || !CommonBusiness.showServiceToast(mContext, bean.getHead())){
										Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
									}
									finish();
								}else{
									if(bean == null || !CommonBusiness.showServiceToast(mContext, bean.getHead())){
										Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
									}
								}
							}
				});
				
			} catch (Exception e) {
				// Hides the overlay when building the JSON or starting the request throws, so the
				// screen does not stay blocked.
				mLoading.hideLoading();
				e.printStackTrace();
			} 
		}
	}
}
