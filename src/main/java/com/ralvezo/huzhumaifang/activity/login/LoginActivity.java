/*
 * Signs a user in with a username and password, and links to registration, password recovery and
 * leaving without signing in. On creation, the last username and the saved password are read from
 * PreferenceUtil and prefilled, and then the listeners are attached. loginRequest validates the
 * fields, adds any stored push ids, and sends a JSON body through LoginBusiness. On success, the
 * callback writes the account fields to preferences, records the result on HuzhuHouseApp, saves
 * it, posts a login event on the default EventBus and closes. On failure it shows the server's
 * message or a generic one.
 */
package com.ralvezo.huzhumaifang.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.bean.LoginResult;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 用户登陆
 */
public class LoginActivity extends NdAnalyticsActivity implements
		View.OnClickListener {

	/**
	 * Preference key for the username exactly as typed; it is written on success and read back in
	 * setViews.
	 */
	private static final String REMEMBER_USER_NAME = "REMEMBER_USER_NAME";
	private EditText mUserName, mPwd;
	private TextView mRegister, mForgetPwd;
	private Button mLoginBtn;
	private ImageButton mLoginBySina;
	private TextView mAnonymous;
	private ImageButton edt_input_clear;
	private Context mContext;
	private CommonLoading mLoading;
	/**
	 * Becomes true when both push ids are stored at request time, and is copied onto the
	 * LoginResult on success.
	 */
	private boolean isBandPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mContext = this;
		findView();
		setViews();
		setListeners();
	}

	private void findView() {
		mLoading = new CommonLoading(mContext);
		mUserName = (EditText) findViewById(R.id.username);
		mPwd = (EditText) findViewById(R.id.pwd);
		mRegister = (TextView) findViewById(R.id.register);
		mForgetPwd = (TextView) findViewById(R.id.forget_pwd);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBySina = (ImageButton) findViewById(R.id.login_by_sina);
		mAnonymous = (TextView) findViewById(R.id.anonymous);
		edt_input_clear = (ImageButton) findViewById(R.id.edt_input_clear);
	}

	private void setViews() {
		// Reads what the success callback stored: the typed username under REMEMBER_USER_NAME and
		// the typed password under KEY_NOT_ENCRYPTED_PWD.
		String userName = PreferenceUtil.getString(mContext,
				REMEMBER_USER_NAME);
		String pwd = PreferenceUtil.getString(mContext,
				"KEY_NOT_ENCRYPTED_PWD");
		mUserName.setText(userName);
		Editable etext = mUserName.getText();
		// Puts the cursor after the prefilled name so that typing continues at its end.
		Selection.setSelection(etext, etext.length());
		mPwd.setText(pwd);

		TextView version_name_tv = (TextView) findViewById(R.id.tv_version_name);
		// The version comes from getAppVersionName, which gives an empty string when the package
		// version can't be read.
		version_name_tv.setText(getString(R.string.version_name,
				LoginActivity.getAppVersionName(mContext)));
	}

	private void setListeners() {
		mLoginBtn.setOnClickListener(this);
		mLoginBySina.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mForgetPwd.setOnClickListener(this);
		mAnonymous.setOnClickListener(this);
		edt_input_clear.setOnClickListener(this);

		// This watcher is added after setViews, so the prefilled username does not trigger it. The
		// clear button's first visibility comes from the layout and only changes once the field is
		// edited.
		mUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Shows the clear button while the field has text. INVISIBLE, rather than GONE,
				// keeps its space when the field is empty, so the layout does not shift.
				if (mUserName.getText().toString() != null
						&& !mUserName.getText().toString().equals("")) {
					edt_input_clear.setVisibility(View.VISIBLE);
				} else {
					edt_input_clear.setVisibility(View.INVISIBLE);
				}

			}
		});
	}
	
	/**
	 * 登陆请求
	 */
    private void loginRequest(){
        // Final so that the callback can store the exact typed values once the request completes.
        final String username = mUserName.getText().toString();
        final String pwd = mPwd.getText().toString();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, R.string.tip_login_username,
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(mContext, R.string.tip_login_pwd,
                    Toast.LENGTH_SHORT).show();
        } else {
            String pushUserId = PreferenceUtil.getString(mContext,
                    "KEY_PUSH_USER_ID");
            String channelId = PreferenceUtil.getString(mContext,
                    "KEY_PUSH_CHANNEL_ID");
            // Both push ids go into the body as read; isBandPush turns on only when both are
            // non-empty.
            if (!TextUtils.isEmpty(pushUserId)
                    && !TextUtils.isEmpty(channelId)) {
                isBandPush = true;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // The username passes through UrlManager.encode and the password through
                // EncodeUtil.PwdEncryption, while the push ids and device type are sent unchanged.
                jsonObject.put("username", UrlManager.encode(username));
                jsonObject.put("password", EncodeUtil.PwdEncryption(pwd));
                jsonObject.put("channelId", channelId);
                jsonObject.put("userId", pushUserId);
                jsonObject.put("deviceType", SystemConst.deviceType);
                // The callback hides this after either branch, and the catch hides it if setup
                // throws.
                mLoading.showLoading(getString(R.string.login_loading_text));
                LoginBusiness.loginRequest(UrlManager.getLoginUrl(),
                        jsonObject.toString(), new ICallbackListener<LoginResult>() {
                            @Override
                            public void callback(int code, LoginResult bean) {
                                // Nothing is done once the activity is finishing, not even hiding
                                // the loading view.
                                if (!isFinishing()) {
                                    if (code == ICallbackListener.CODE_SUCCESS) {
                                        if (mContext!=null) {
                                            // Saves the raw username, not the encoded one, so
                                            // setViews prefills what the user typed.
                                            PreferenceUtil.putString(
                                                    mContext,
                                                    REMEMBER_USER_NAME,
                                                    username);
                                        }

                                        // Account fields from the returned LoginResult are stored
                                        // under separate keys. KEY_USER_PWD holds the bean's
                                        // password, while KEY_NOT_ENCRYPTED_PWD below holds the
                                        // text typed into the field.
                                        PreferenceUtil
                                                .putString(
                                                        mContext,
                                                        "KEY_NICK_NAME",
                                                        bean.getNickname());
                                        PreferenceUtil
                                                .putString(
                                                        mContext,
                                                        "KEY_USER_NAME",
                                                        bean.getUsername());
                                        PreferenceUtil
                                                .putString(
                                                        mContext,
                                                        "KEY_USER_PWD",
                                                        bean.getPassword());
                                        PreferenceUtil.putString(
                                                mContext,
                                                "KEY_UID",
                                                bean.getUid());

                                        PreferenceUtil
                                                .putString(
                                                        mContext,
                                                        "KEY_NOT_ENCRYPTED_PWD",
                                                        pwd);

                                        // The flag is set on the bean before saveLoginResult, and
                                        // the app-wide login fields are set before the event is
                                        // posted, so handlers of EVENT_USER_LOGIN_SUCCESS find
                                        // HuzhuHouseApp.isLogin and loginBean already updated.
                                        bean.setBandPush(isBandPush);
                                        HuzhuHouseApp.isLogin = true;
                                        HuzhuHouseApp.loginBean = bean;

                                        LoginBusiness.saveLoginResult(mContext, bean);
                                        EventData event = new EventData();
                                        event.eventType = EventData.EVENT_USER_LOGIN_SUCCESS;
                                        EventBus.getDefault().post(event);
                                        finish();
                                    } else {
                                        if (mContext!=null) {
                                            // The server's head message is preferred; a missing
                                            // bean, head or message falls back to the login failed
                                            // text.
                                            if (bean==null || bean.getHead()==null ||
                                                    TextUtils.isEmpty(bean.getHead().getMsg())) {
                                                Toast.makeText(mContext,
                                                        R.string.login_failed_text, Toast.LENGTH_SHORT)
                                                        .show();
                                            }else {
                                                Toast.makeText(mContext,
                                                        bean.getHead().getMsg(), Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                        }
                                    }
                                    if (mLoading != null){
                                        mLoading.hideLoading();
                                    }

                                }
                            }
                        });
            } catch (Exception e) {
                mLoading.hideLoading();
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onClick(View v) {

		// One listener serves all six clickable views, told apart by id; any other id is ignored.
		switch (v.getId()) {
		case R.id.edt_input_clear:
			mUserName.setText("");
			break;
		case R.id.login_btn:
            loginRequest();
			break;
		case R.id.anonymous:
			// Anonymous use just closes this screen, without signing in or posting an event.
			finish();
			break;
		case R.id.register:
			// Registration and recovery are started on top of this screen, which stays open
			// beneath them.
			Intent regIntent = new Intent(mContext, RegisterActivity.class);
			startActivity(regIntent);
			break;
		case R.id.forget_pwd:
			Intent forgetIntent = new Intent(mContext,
					FindPasswordActivity.class);
			startActivity(forgetIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获得当前版本名称
	 */
	public static String getAppVersionName(Context context) {
		// Starts empty, so an exception, such as the package not being found, still yields an
		// empty string.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty versionName also comes back as an empty string, so callers never get
			// null.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
}
