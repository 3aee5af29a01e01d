/*
 * Creates an account from a username, phone number, password and verification code. The code
 * button asks LoginBusiness for a code for the typed number. It has no countdown and is not
 * disabled, so it can be pressed again at once. The submit button checks the four fields in order
 * and calls request, which builds a JSON body and hands it to LoginBusiness.requestRegister with
 * an ICallbackListener. The callback hides the loading view; on success it shows a service or
 * generic message and closes, and on failure it shows the server's message or a generic one and
 * stays open.
 */
package com.ralvezo.huzhumaifang.activity.login;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.bean.RegisterResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import org.json.JSONObject;

/**
 * 用户注册
 */
public class RegisterActivity extends NdAnalyticsActivity {

    private Context mContext;
    private EditText user_edt, pwd_edt, phone_edt, ver_code;
    private TextView get_code_btn;
    private Button mSubmit;
    /**
     * Shown just before requestRegister, and hidden by the callback, or by the catch block if
     * building the request throws.
     */
    private CommonLoading mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);

        mContext = this;

        findViews();
        setViews();
        setListeners();
    }

    private void findViews() {
        ViewUtil.initTopBackView(this, getString(R.string.login_register_title_text));
        mLoading = new CommonLoading(mContext);

        user_edt = (EditText) findViewById(R.id.user_edt);
        phone_edt = (EditText) findViewById(R.id.phone_edt);
        pwd_edt = (EditText) findViewById(R.id.pwd_edt);
        ver_code = (EditText) findViewById(R.id.ver_code);
        get_code_btn = (TextView) findViewById(R.id.get_code_btn);
        mSubmit = (Button) findViewById(R.id.submit_btn);
    }

    private void setViews() {
        // Draws the code button's text underlined and anti-aliased.
        get_code_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        get_code_btn.getPaint().setAntiAlias(true);
    }

    private void setListeners() {
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userename = user_edt.getText().toString();
                String pwd = pwd_edt.getText().toString();
                String phone = phone_edt.getText().toString();
                String vcode = ver_code.getText().toString();
                // Fields are checked in the order username, phone, password, code; only the first
                // empty one is reported, and nothing is sent.
                if (TextUtils.isEmpty(userename)) {
                    Toast.makeText(mContext,
                            R.string.tip_login_username, Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(mContext,
                            R.string.tip_login_phone, Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(mContext,
                            R.string.tip_login_pwd, Toast.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(vcode)) {
                    Toast.makeText(mContext,
                            R.string.tip_login_vercode, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    request();
                }
            }
        });

        get_code_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mobile = phone_edt.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(mContext, R.string.tip_login_phone,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The number is trimmed before the code request; the button stays enabled, so
                    // each tap sends another request.
                    LoginBusiness.requestVerCode(mContext, phone_edt.getText()
                            .toString().trim());
                }
            }
        });
    }


    /**
     * 注册请求
     */
    private void request() {
        JSONObject jsonObject = new JSONObject();
        try {
            // request reads the fields again, rather than taking them from the submit handler.
            String uname = user_edt.getText().toString();
            String pwd = pwd_edt.getText().toString();
            // Only the phone is trimmed here; the username, password and code are read as typed.
            String phone = phone_edt.getText().toString().trim();
            String vcode = ver_code.getText().toString();

            // The username goes through UrlManager.encode and the password through
            // EncodeUtil.PwdEncryption before being put in the body.
            jsonObject.put("username", UrlManager.encode(uname));
            jsonObject.put("password", EncodeUtil.PwdEncryption(pwd));
            jsonObject.put("mobile", phone);
            jsonObject.put("vcode", vcode);

            mLoading.showLoading();
            LoginBusiness.requestRegister(UrlManager.getRegisterUrl(),
                    jsonObject.toString(),
                    new ICallbackListener<RegisterResult>() {
                        @Override
                        public void callback(int code, RegisterResult bean) {
                            // Skips all UI work when the activity is finishing, since the reply
                            // can come after the user has left.
                            if (!isFinishing() && mContext != null) {
                                mLoading.hideLoading();
                                if (code == ICallbackListener.CODE_SUCCESS) {
                                    // If showServiceToast returns true, the generic success toast
                                    // is skipped; a null bean always gets the generic toast.
                                    // Either way the screen closes.
                                    if (bean==null || !CommonBusiness.showServiceToast(mContext,bean.getHead())) {
                                        Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    finish();
                                } else {
                                    // On failure the screen stays open with the fields intact; the
                                    // server's head message is used when present, and the generic
                                    // failed text otherwise.
                                    if (bean == null || bean.getHead() == null ||
                                            TextUtils.isEmpty(bean.getHead().getMsg())) {
                                        Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Toast.makeText(mContext, bean.getHead().getMsg(), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Keeps the loading view from staying up when building the JSON or starting the
            // request throws.
            mLoading.hideLoading();
            e.printStackTrace();
        }
    }
}
