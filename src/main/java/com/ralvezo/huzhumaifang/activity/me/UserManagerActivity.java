/*
 * Account-settings menu. Each row opens its own screen: username, password, phone binding, Weibo
 * binding, real identity or profile description. A logout button signs the user out and closes the
 * menu. All clicks go through the activity's single onClick, which switches on the view id, so a
 * new row must be registered in setListeners and given a case there.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

public class UserManagerActivity extends NdAnalyticsActivity implements View.OnClickListener{
	
	/**
	 * The rows are plain LinearLayouts used as tap targets, and their ids are what onClick
	 * switches on.
	 */
	private LinearLayout update_user_btn,update_pwd_btn,phone_btn,weibo_btn,id_btn,
	mInfoBtn;
	private Button login_out_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_manager_activity);
		
		findViews();
		setViews();
		setListeners();
	}
	
	private void findViews(){
		ViewUtil.initTopBackView(this,getString(R.string.user_manager_title_text));
		update_user_btn = (LinearLayout)findViewById(R.id.update_user_btn);
		update_pwd_btn = (LinearLayout)findViewById(R.id.update_pwd_btn);
		phone_btn = (LinearLayout)findViewById(R.id.phone_btn);
		weibo_btn = (LinearLayout)findViewById(R.id.weibo_btn);
		id_btn = (LinearLayout)findViewById(R.id.id_btn);
		mInfoBtn = (LinearLayout)findViewById(R.id.username_info_btn);
		login_out_btn = (Button)findViewById(R.id.login_out_btn);
	}
	
	private void setViews(){
		
	}
	
	private void setListeners(){
		update_user_btn.setOnClickListener(this);
		update_pwd_btn.setOnClickListener(this);
		phone_btn.setOnClickListener(this);
		weibo_btn.setOnClickListener(this);
		id_btn.setOnClickListener(this);
		mInfoBtn.setOnClickListener(this);
		login_out_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_out_btn://退出登录
			// After logout the menu closes itself instead of staying open on a signed-out account.
			LoginBusiness.loginOut(this);
			Toast.makeText(this, R.string.login_out_success_text, Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.update_user_btn://修改用户名
			// Sub-screens are started without finishing this one, so Back returns to this menu.
			intent = new Intent(this,UpdateUserNameActivity.class);
			startActivity(intent);
			break;
		case R.id.update_pwd_btn://修改密码
			intent = new Intent(this,UpdatePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.phone_btn://绑定手机
			intent = new Intent(this,BandPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.weibo_btn://绑定微博
			intent = new Intent(this,BandWeiBoActivity.class);
			startActivity(intent);
			break;
		case R.id.id_btn://真实身份
			intent = new Intent(this,IdInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.username_info_btn://用户简介
			intent = new Intent(this,UserInfoActivity.class);
			startActivity(intent);
			break;
		// Clicks from any other view id are ignored.
		default:
			break;
		}
	}
	
}
