/*
 * Lets a user set a new password by entering a phone number, the new password and a verification
 * code. The code button asks LoginBusiness for a code and starts a countdown: a Timer fires every
 * second on its own thread and posts a message to the handler. The handler updates the button text
 * and stops everything at zero. The submit button checks that all three fields are filled, then
 * request builds a JSON body and waits on an ICallbackListener that closes the screen on success
 * or shows a toast on failure.
 */
package com.ralvezo.huzhumaifang.activity.login;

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
import com.ralvezo.huzhumaifang.bean.FindPwdResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.LoginBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.util.data.EncodeUtil;
import com.ralvezo.huzhumaifang.util.ui.CommonLoading;
import com.ralvezo.huzhumaifang.util.ui.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends NdAnalyticsActivity {

	private Context mContext;
	private EditText pwd_edt, phone_edt, ver_code;
	private TextView get_code_btn;
	private Button mSubmit;
	/**
	 * Shared by request and its callback: shown before the network call, and hidden once the
	 * callback runs or building the request throws.
	 */
	private CommonLoading mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_activity);

		mContext = this;

		findViews();
		setViews();
		setListeners();
	}

	private void findViews() {
		ViewUtil.initTopBackView(this, getString(R.string.login_findpwd_title_text));
		mLoading = new CommonLoading(mContext);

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
				String pwd = pwd_edt.getText().toString();
				String phone = phone_edt.getText().toString();
				String vcode = ver_code.getText().toString();
				// Checks run in phone, password, code order, and only the first empty field is
				// reported; request reads the fields again itself, so nothing is passed on from
				// here.
				if (TextUtils.isEmpty(phone)) {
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
					LoginBusiness.requestVerCode(mContext, phone_edt.getText()
							.toString().trim());
					// Disabling the button before the countdown stops repeat code requests; only
					// stopTimer enables it again.
					get_code_btn.setEnabled(false);
					startTimer();
				}
			}
		});
    }

	/**
	 * 找回密码请求
	 */
	private void request() {
		JSONObject jsonObject = new JSONObject();
		try {
			String pwd = pwd_edt.getText().toString();
			String phone = phone_edt.getText().toString();
			String vcode = ver_code.getText().toString();

			// Only the password passes through EncodeUtil.PwdEncryption; the mobile and the code
			// go into the JSON as typed.
			jsonObject.put("newPassword", EncodeUtil.PwdEncryption(pwd));
			jsonObject.put("mobile", phone);
			jsonObject.put("vcode", vcode);

			mLoading.showLoading();
			LoginBusiness.requestFindPwd(UrlManager.getFindPwdUrl(),
					jsonObject.toString(),
					new ICallbackListener<FindPwdResult>() {
						@Override
						public void callback(int code, FindPwdResult bean) {
							// The reply can arrive after the user has left, so the UI is not
							// touched once the activity is finishing.
							if (!isFinishing() && mContext!=null) {
								mLoading.hideLoading();
								if (code == ICallbackListener.CODE_SUCCESS) {
									// A service message from showServiceToast replaces the generic
									// success toast; with no bean, or when it returns false, the
									// generic one is shown, and the screen closes either way.
									if (bean==null ||!CommonBusiness.showServiceToast(mContext,bean.getHead())) {
										Toast.makeText(mContext, R.string.tip_update_success, Toast.LENGTH_SHORT)
												.show();
									}
									finish();
								} else {
									// Failure prefers the server's head message and falls back to
									// the generic failed text when the bean, its head or the
									// message is missing.
									if (bean==null || bean.getHead()==null || TextUtils.isEmpty(bean.getHead().getMsg())) {
										Toast.makeText(mContext, R.string.tip_update_failed, Toast.LENGTH_SHORT)
												.show();
									}else {
										Toast.makeText(mContext, bean.getHead().getMsg(), Toast.LENGTH_SHORT)
												.show();
									}

								}
							}
						}
					});

        } catch (Exception e) {
			// Reached if building the JSON or starting the request throws, so the loading view
			// does not stay up.
			mLoading.hideLoading();
            e.printStackTrace();
        }
    }


    /**
     * Countdown state: timer and task exist only while counting, and IntervalValue holds the
     * seconds left, starting from 60.
     */
    private Timer timer = null;
    private int IntervalValue = 60;
    private TimerTask task = null;

    /**
     * Ends the countdown: restores the button's label and clickability, then cancels and drops the
     * Timer and TimerTask so that startTimer builds fresh ones next time.
     */
    private void stopTimer() {
        if (get_code_btn != null) {
            get_code_btn.setEnabled(true);
            get_code_btn.setText(R.string.band_phone_get_code);
        }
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

    /**
     * Schedules with no delay and a one-second period. Example: the first tick drops 60 to 59 at
     * once, tick n shows 60 - n, and the sixtieth tick, about 59 seconds in, reaches 0 and calls
     * stopTimer.
     */
    private void startTimer() {
        IntervalValue = 60;
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread, so it only posts a message; the view changes
                    // happen in the handler.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 0, 1000);
    }

    /**
     * Created along with the activity, so handleMessage runs on the main thread, where the button
     * may be changed.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    IntervalValue--;
                    if (IntervalValue <= 0) {
                        stopTimer();
                    } else {
                        get_code_btn.setText(IntervalValue + "");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling here means no further ticks are scheduled for a destroyed screen.
        stopTimer();
        super.onDestroy();
    }
}
