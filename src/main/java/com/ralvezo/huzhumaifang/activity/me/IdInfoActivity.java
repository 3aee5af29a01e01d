/*
 * Lets the user edit their real name and certificate number, prefilled from the app-wide
 * HuzhuHouseApp.loginBean. Submit first checks that both fields are non-empty, then sends them
 * with the stored uid to the modify-certificate URL. On status 0 the new values are written back
 * into loginBean and passed to LoginBusiness.saveLoginResult, a toast is shown and the screen
 * closes. The loading indicator covers the span from just before the request until its callback.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 证件信息填写界面
 */
public class IdInfoActivity extends NdAnalyticsActivity {

    private Context mContext;

    private LinearLayout select_id_btn;

    private EditText id_info_name;

    private EditText id_info_num;

    private Button mSubmit;

    private CommonLoading mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_id_info_activity);
        mContext = this;
        findViews();
        setViews();
        setListeners();
    }

    private void findViews() {
        ViewUtil.initTopBackView(this, getString(R.string.user_manager_id_text));
        mLoading = new CommonLoading(mContext);
        select_id_btn = (LinearLayout) findViewById(R.id.select_id_btn);
        id_info_name = (EditText) findViewById(R.id.id_info_name);
        id_info_num = (EditText) findViewById(R.id.id_info_num);
        mSubmit = (Button) findViewById(R.id.submit_btn);
    }

    private void setViews() {
        // Fields are prefilled only when a login bean exists; otherwise they keep their layout
        // content.
        if (HuzhuHouseApp.loginBean != null) {
            id_info_name.setText(HuzhuHouseApp.loginBean.getTruename());
            id_info_num.setText(HuzhuHouseApp.loginBean.getCertificate());
            Editable etext = id_info_name.getText();
            // Puts the cursor at the end of the prefilled name so typing adds to it.
            Selection.setSelection(etext, etext.length());
        }
    }

    private void setListeners() {
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRequest();
            }
        });
    }

    /**
     * 提交数据
     */
    private void updateRequest() {
        // Read at click time and kept final, so the callback saves exactly the values that were
        // sent.
        final String certificate = id_info_num.getText().toString();
        final String truename = id_info_name.getText().toString();
        // Falls back to "" when no uid is stored, and that value is still sent.
        final String uid = PreferenceUtil.getString(this, "KEY_UID", "");
        //各种验证
        if (TextUtils.isEmpty(truename)) {
            Toast.makeText(this, R.string.id_info_name_hint, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(certificate)) {
            Toast.makeText(this, R.string.id_info_num_hint, Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Only the name goes through UrlManager.encode; certificate and uid are sent as
                // typed. On success the unencoded name is what gets saved locally.
                jsonObject.put("truename", UrlManager.encode(truename));
                jsonObject.put("certificate", certificate);
                jsonObject.put("uid", uid);

                // Shown inside the try, so the catch can hide it again if the request call throws.
                mLoading.showLoading();
                MeBusiness.updateUserNameRequest(UrlManager.getModifyCertificateUrl(), jsonObject.toString(), new
                        ICallbackListener<UpdateUserNameResult>() {
                            @Override
                            public void callback(int status, UpdateUserNameResult bean) {
                                // Skips all work once the activity is finishing.
                                if (isFinishing() || mContext == null) {
                                    return;
                                }
                                mLoading.hideLoading();
                                if (status == 0) {
                                    // 更新个人资料 成功
                                    if (HuzhuHouseApp.loginBean != null) {
                                        HuzhuHouseApp.loginBean.setTruename(truename);
                                        HuzhuHouseApp.loginBean.setCertificate(certificate);
                                        LoginBusiness.saveLoginResult(mContext, HuzhuHouseApp.loginBean);
                                    }
                                    if (bean != null) {
                                        if (CommonBusiness.showServiceToast(mContext, bean.getHead())) {

                                        } else {
                                            Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                                    }
                                    // Closes only after success; on failure the screen stays open
                                    // with the input kept, so the user can retry.
                                    IdInfoActivity.this.finish();
                                } else {
                                    //更新个人资料 失败
                                    Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } catch (Exception e) {
                mLoading.hideLoading();
                e.printStackTrace();
            }
        }
    }
}
