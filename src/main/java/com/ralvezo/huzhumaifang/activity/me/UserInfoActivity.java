/*
 * Edits the user's description, capped at maxLength characters. A TextWatcher keeps a
 * remaining-count tip up to date and deletes input past the cap. The field is prefilled from the
 * in-memory login bean when logged in. The submit button sends the text and the stored uid as JSON
 * to the modify-description URL. On success the description is written into the login bean, the
 * bean is saved through LoginBusiness.saveLoginResult, and the screen closes.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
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

import org.json.JSONObject;

public class UserInfoActivity extends NdAnalyticsActivity{
	
	private Context mContext;
	
	private Button mSubmitBtn;
	
	private EditText mInfoEdt;
	
	private TextView mInfoTip;
	
	/**
	 * The cap is shared by the counter and the trimming. The first tip hard-codes "200", so that
	 * text must change along with this value.
	 */
	private int maxLength = 200;
	
	private CommonLoading mLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_userinfo_activity);
		mContext = this;
		
		findViews();
		// setListeners runs before setViews, so setting the prefilled text fires the watcher. The
		// tip then shows the count left for the loaded description instead of the initial 200.
		setListeners();
		setViews();
	}
	private void findViews(){
		ViewUtil.initTopBackView(this,getString(R.string.me_user_info_text));
		
		mLoading = new CommonLoading(mContext);
		
		mInfoEdt = (EditText)findViewById(R.id.me_user_info);
		mInfoTip = (TextView)findViewById(R.id.me_userinfo_tip);
		
		mSubmitBtn = (Button)findViewById(R.id.me_userinfo_submit_btn);
	}
	
	private void setViews(){
		mInfoTip.setText(getString(R.string.userinfo_text_tip, "200"));
		if(HuzhuHouseApp.isLogin && HuzhuHouseApp.loginBean != null){
			mInfoEdt.setText(HuzhuHouseApp.loginBean.getDescription());
			Editable etext = mInfoEdt.getText();
			// Puts the cursor at the end of the prefilled description.
			Selection.setSelection(etext, etext.length());
		}
	}
	
	private void setListeners(){
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateRequest();
			}
		});
		
		mInfoEdt.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;//变化后的文本
			
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can test its length against the cap.
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count: with 150 characters the tip shows 50. Typing a 201st character
				// shows -1 until the trimming below shortens the text.
				int number = maxLength - s.length();
				mInfoTip.setText(getString(R.string.userinfo_text_tip, number+""));
				
				selectionStart = mInfoEdt.getSelectionStart();
				selectionEnd = mInfoEdt.getSelectionEnd();
				// When the text is over the cap, this deletes from one before the cursor to the
				// selection end, which is the character just typed when nothing is selected. It
				// then sets the text again, which runs this watcher once more with the shorter
				// text and refreshes the tip.
				if (temp.length() > maxLength) {
					s.delete(selectionStart-1, selectionEnd);
					int tempSelection = selectionEnd;
					mInfoEdt.setText(s);
					mInfoEdt.setSelection(tempSelection);
				}
			}
		});
	}
	
	private void updateRequest(){
		final String description = mInfoEdt.getText().toString();
		String uid = PreferenceUtil.getString(this, "KEY_UID", "");
		// An empty description is not sent and shows no message, so this screen cannot clear the
		// description.
		if(TextUtils.isEmpty(description)){
			
		}else{
			JSONObject jsonObject = new JSONObject();
			try {
				// Sent URL-encoded; the raw text is what gets stored in the bean.
				jsonObject.put("description", UrlManager.encode(description));
				jsonObject.put("uid", uid);
				
				mLoading.showLoading();
				MeBusiness.updateUserNameRequest(UrlManager.getModifyDescriptionUrl(),
						jsonObject.toString(),
						new ICallbackListener<UpdateUserNameResult>() {

							@Override
							public void callback(int code, UpdateUserNameResult bean) {
								// A late response on a finishing activity is ignored.
								if(isFinishing() || mContext == null){
									return;
								}
								mLoading.hideLoading();
								if(code == ICallbackListener.CODE_SUCCESS){
									// The bean is updated and saved only if it exists. Without a
									// bean, the server changes but nothing on the device does.
									if(HuzhuHouseApp.loginBean != null){
										HuzhuHouseApp.loginBean.setDescription(description);
										LoginBusiness.saveLoginResult(mContext, HuzhuHouseApp.loginBean);
									}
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
				// Hides the overlay when building the JSON or starting the request throws.
				mLoading.hideLoading();
				e.printStackTrace();
			} 
		}
	}
}
