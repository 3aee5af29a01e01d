/*
 * Lets the user change their password. The click handler checks the three fields against each
 * other and against the plain password stored in preferences, and only then calls updateRequest.
 * updateRequest sends the encrypted new password and the stored uid as JSON to the modify-password
 * URL while a loading overlay shows. On success the callback writes the new password to
 * preferences in both encrypted and plain form and to the in-memory login bean, so a later check
 * on this screen compares against the new value.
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
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import org.json.JSONObject;

public class UpdatePwdActivity extends NdAnalyticsActivity{
	
	/**
	 * Lets the anonymous listener and callback reach the activity. It is set in onCreate before
	 * findViews, which needs it to build CommonLoading.
	 */
	private Context mContext;

	private CommonLoading mLoading;
	
	private EditText mOldPwd,mNewPwd,confirm_new_pwd;
	private Button mSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_update_pwd_activity);
		mContext = this;
		
		findViews();
		setViews();
		setListeners();
	}
	
	private void findViews(){
		ViewUtil.initTopBackView(this, getString(R.string.user_manager_pwd_text));
		
		mLoading = new CommonLoading(mContext);
		
		mOldPwd = (EditText)findViewById(R.id.old_pwd);
		
		mNewPwd = (EditText)findViewById(R.id.new_pwd);
		confirm_new_pwd = (EditText)findViewById(R.id.confirm_new_pwd);
		mSubmit = (Button)findViewById(R.id.submit_btn);
	}
	
	private void setViews(){
		mOldPwd.setText("");
	}
	
	private void setListeners(){
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldPwd = mOldPwd.getText().toString();
				String newPwd = mNewPwd.getText().toString();
				String confirmNewPwd = confirm_new_pwd.getText().toString();
				// The checks run in order and stop at the first failure, so only one toast shows.
				// An empty confirmation field reuses the new-password hint.
				if(TextUtils.isEmpty(oldPwd)){
					Toast.makeText(mContext, R.string.update_pwd_input_old_hint, Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(newPwd)){
					Toast.makeText(mContext, R.string.update_pwd_input_new_hint, Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(confirmNewPwd)){
					Toast.makeText(mContext, R.string.update_pwd_input_new_hint, Toast.LENGTH_SHORT).show();
				}else{
					//这里加上修改密码的判断
					String mySavePwd = PreferenceUtil.getString(mContext, "KEY_NOT_ENCRYPTED_PWD");
					// The old password is checked on the device against the plain value under
					// KEY_NOT_ENCRYPTED_PWD, which this screen rewrites after each successful
					// change, and is never sent to the server.
					if(!mySavePwd.equals(oldPwd)){//原密码有误
						Toast.makeText(mContext, R.string.tip_old_pwd_error, Toast.LENGTH_SHORT).show();
					}else if(!newPwd.equals(confirmNewPwd)){
						Toast.makeText(mContext, R.string.tip_new_pwd_error, Toast.LENGTH_SHORT).show();
					}else{
						updateRequest();
					}
				}
			}
		});
	}
	
	//修改密码
	private void updateRequest(){
		// The fields are read again and the empty checks repeated. If either field is empty,
		// nothing is sent and no message shows.
		String oldPwd = mOldPwd.getText().toString();
		final String pwd = mNewPwd.getText().toString();
		// The uid falls back to an empty string when none is stored, and it is sent as it is.
		String uid = PreferenceUtil.getString(this, "KEY_UID", "");
		if(TextUtils.isEmpty(oldPwd)){
			
		}else if(TextUtils.isEmpty(pwd)){
			
		}else{
			JSONObject jsonObject = new JSONObject();
			try {
				// Only the new password goes into the body, in EncodeUtil.PwdEncryption form.
				jsonObject.put("newPassword", EncodeUtil.PwdEncryption(pwd));
				jsonObject.put("uid", uid);
				
				mLoading.showLoading();
				// Reuses the username-update call and result type; only the URL and the body
				// differ.
				MeBusiness.updateUserNameRequest(UrlManager.getModifyPasswordUrl(),
						jsonObject.toString(),
						new ICallbackListener<UpdateUserNameResult>() {

							@Override
							public void callback(int code, UpdateUserNameResult bean) {
								// The response can arrive after the user has left. Returning early
								// skips toasts, preference writes and finish() on a finishing
								// activity.
								if(isFinishing() || mContext == null){
									return;
								}
								mLoading.hideLoading();
								if(code == ICallbackListener.CODE_SUCCESS){
									// The encrypted value, the plain value and the login bean are
									// updated together so the stored copies of the password stay
									// in step.
									PreferenceUtil.putString(mContext, "KEY_USER_PWD", EncodeUtil.PwdEncryption(pwd));
									PreferenceUtil.putString(mContext, "KEY_NOT_ENCRYPTED_PWD", pwd);
									if(HuzhuHouseApp.loginBean != null){
										HuzhuHouseApp.loginBean.setPassword(EncodeUtil.PwdEncryption(pwd));
									}
									// If showServiceToast shows a message from the response head,
									// that message replaces the generic toast. A null bean always
									// gets the generic toast.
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
				// screen is not left blocked.
				mLoading.hideLoading();
				e.printStackTrace();
			} 
		}
	}
}
