/*
 * Lets the signed-in user link or unlink a Sina Weibo account through the Umeng social SDK, and
 * keeps a saved flag and the single button's label in step with the server's answer. onCreate
 * reads the saved "KEY_WEIBIND" flag into isBand, which picks both the button text and the branch
 * a click takes. Linking runs the SDK's OAuth flow, whose result may come back through
 * onActivityResult, saves the returned token and Weibo uid, then posts them to the bind URL.
 * Unlinking asks the SDK to drop its authorization and posts only the app uid to the cancel URL.
 * The flag, isBand and the label change only when the server's status is 0.
 */
package com.ralvezo.huzhumaifang.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.activity.base.NdAnalyticsActivity;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.share.ShareBusiness;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BandWeiBoActivity extends NdAnalyticsActivity {
    private static final String TAG = "BandWeiBoActivity";

    private Button band_weibo_btn;

    /**
     * Mirrors the saved "KEY_WEIBIND" preference: read once in onCreate, and rewritten only
     * together with that preference after a successful server reply.
     */
    private boolean isBand = false;

    private CommonLoading mLoading;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_band_weibo_activity);
        mContext = this;
        // Must be read before setViews, which chooses the button label from it.
        isBand = PreferenceUtil.getBoolean(mContext, "KEY_WEIBIND");
        // findViews has to run first, because setViews and setListeners both use band_weibo_btn,
        // which it assigns.
        findViews();
        setViews();
        setListeners();
    }

    private void findViews() {
        mLoading = new CommonLoading(mContext);
        ViewUtil.initTopBackView(this, getString(R.string.user_manager_weibo_text));
        band_weibo_btn = (Button) findViewById(R.id.band_weibo_btn);
    }

    private void setViews() {
        if (isBand) {
            band_weibo_btn.setText(R.string.me_cancle_band_weibo_button);
        } else {
            band_weibo_btn.setText(R.string.me_band_weibo_button);
        }
    }

    private void setListeners() {
        band_weibo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true isBand means the click unlinks and a false one starts linking. On unlink
                // the SDK listener is empty, and cancleBindWeiBo is called straight away instead
                // of waiting for it, so the SDK call and the server call proceed on their own.
                if (isBand) {
                    //取消绑定
                    ShareBusiness.getInstance(BandWeiBoActivity.this.mContext).mController.deleteOauth(BandWeiBoActivity.this.mContext, SHARE_MEDIA.SINA,
                            new SocializeListeners.SocializeClientListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onComplete(int status, SocializeEntity entity) {
                                }
                            });
                    // The cancel body holds a single field, for example {"uid": value of
                    // CommonBusiness.getUid()}.
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("uid", CommonBusiness.getUid());
                    } catch (JSONException e) {
                        // A failed put is only printed, and the request is still sent with
                        // whatever the object already holds.
                        e.printStackTrace();
                    }
                    cancleBindWeiBo(jsonObject.toString());
                } else {
                    //绑定
                    request();
                }

            }
        });
    }

    /**
     * Starts the SDK's OAuth verification for SINA and returns at once; the outcome arrives in the
     * listener below. onStart, onError and onCancel are empty, so a failed or cancelled login
     * changes no state and shows no message.
     */
    private void request() {
        ShareBusiness.getInstance(mContext).mController.doOauthVerify(mContext, SHARE_MEDIA.SINA,
                new SocializeListeners.UMAuthListener() {

                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        // Goes on only when the result bundle exists and carries a non-empty
                        // "uid"; any other result is dropped without feedback.
                        if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                            String token = value.getString("access_token");
                            String idstr = value.getString("uid");
                            // Token and Weibo uid are saved locally before the server call, so
                            // they remain stored even if bindWeiBo later reports failure.
                            PreferenceUtil.putString(mContext, "KEY_OAUTHTOKEN", token);
                            PreferenceUtil.putString(mContext, "KEY_TYPEUID", idstr);
                            // Builds the bind body: typeUid and oauthTokenSecret both take the
                            // Weibo uid, uid takes the app uid, and oauthToken takes the access
                            // token.
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("typeUid", idstr);
                                jsonObject.put("uid", CommonBusiness.getUid());
                                jsonObject.put("oauthToken", token);
                                jsonObject.put("oauthTokenSecret", idstr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            bindWeiBo(jsonObject.toString());

                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = ShareBusiness.getInstance(mContext).mController
                .getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 绑定微博
     *
     * @param content
     */
    private void bindWeiBo(String content) {
        // The loading indicator is hidden only inside the callback, after the finishing check has
        // passed.
        mLoading.showLoading();
        CommonBusiness.commenHeadRequest(UrlManager.getBindWeiboUrl(), content, new ICallbackListener<CommonHeadResult>() {
            @Override
            public void callback(int status, CommonHeadResult bean) {
                // Stops the callback from touching views or preferences once the activity is
                // finishing.
                if (isFinishing() || mContext == null) {
                    return;
                }
                mLoading.hideLoading();
                // Status 0 is success: the saved flag, isBand and the label all move to the bound
                // state, so the next click takes the unlink branch.
                if (status == 0) {
                    PreferenceUtil.putBoolean(mContext, "KEY_WEIBIND", true);
                    band_weibo_btn.setText(R.string.me_cancle_band_weibo_button);
                    isBand = true;
                    if (bean != null) {
                        // When showServiceToast returns true, nothing more is shown; when it
                        // returns false, or when bean is null, the generic success toast appears.
                        if (CommonBusiness.showServiceToast(mContext, bean.getHead())) {

                        } else {
                            Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On failure no state changes. The server's head message is shown if it is
                    // present and non-empty, otherwise the generic failure text.
                    if (mContext != null) {
                        if (bean != null && bean.getHead() != null && !TextUtils.isEmpty(bean.getHead().getMsg())) {
                            Toast.makeText(mContext, bean.getHead().getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消绑定微博
     *
     * @param content
     */
    private void cancleBindWeiBo(String content) {
        // Mirror of bindWeiBo: on status 0 it clears the saved flag, sets isBand false and
        // restores the bind label, so the next click links again.
        mLoading.showLoading();
        CommonBusiness.commenHeadRequest(UrlManager.getCancelBindWeiboUrl(), content, new ICallbackListener<CommonHeadResult>() {
            @Override
            public void callback(int status, CommonHeadResult bean) {
                if (isFinishing() || mContext == null) {
                    return;
                }
                mLoading.hideLoading();
                if (status == 0) {
                    PreferenceUtil.putBoolean(mContext, "KEY_WEIBIND", false);
                    isBand = false;
                    band_weibo_btn.setText(R.string.me_band_weibo_button);
                    if (bean != null) {
                        if (CommonBusiness.showServiceToast(mContext, bean.getHead())) {

                        } else {
                            Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (mContext != null) {
                        if (bean != null && bean.getHead() != null && !TextUtils.isEmpty(bean.getHead().getMsg())) {
                            Toast.makeText(mContext, bean.getHead().getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }
}
