/*
 * Handles account actions. Login, registration and password recovery are posted through
 * CacheFirstDataFetcher, with results sent to an ICallbackListener. Session state lives in
 * PreferenceUtil and in the static HuzhuHouseApp.isLogin and loginBean fields: isAutoLogin
 * restores a session at start-up from the saved name, password and a serialized LoginResult, while
 * autoLogin re-posts the saved credentials and, on success, stores the fresh result through
 * saveLoginResult. loginOut clears the saved password and user id, and requestVerCode fetches a
 * verification code on an AsyncTask and shows the outcome as a toast.
 */
package com.ralvezo.huzhumaifang.business;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.FindPwdResult;
import com.ralvezo.huzhumaifang.bean.LoginResult;
import com.ralvezo.huzhumaifang.bean.RegisterResult;
import com.ralvezo.huzhumaifang.bean.VerCodeResult;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.EventData;
import com.ralvezo.huzhumaifang.net.FetchListHandle;
import com.ralvezo.huzhumaifang.net.cache.CacheFirstDataFetcher;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginBusiness {

	/**
	 * 登录请求
	 */
	public static void loginRequest(String url, String content, final ICallbackListener<LoginResult> listener) {
		// No caching is enabled. Success needs a non-null result whose head reports success;
		// otherwise the listener gets CODE_ERROR with the result, or with null on a fetch error.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<LoginResult>(LoginResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);

				}
			}

			@Override
			public void onSuccessed(LoginResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);

					}
				}
			}
		}

		);

		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 注册接口
	 */
	public static void requestRegister(String url, String content, final ICallbackListener<RegisterResult> listener) {
		// Registration is reported exactly like login, typed to RegisterResult.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<RegisterResult>(
				RegisterResult.class) {

			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(RegisterResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		}

		);
		fetcher.post(url, UrlManager.initPostParam(content));

	}

	/**
	 * 找回密码接口
	 */
	public static void requestFindPwd(String url, String content, final ICallbackListener<FindPwdResult> listener) {
		// Password recovery follows the same success and error mapping, typed to FindPwdResult.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<FindPwdResult>(
				FindPwdResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);

				}
			}

			@Override
			public void onSuccessed(FindPwdResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}

		}

		);

		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 退出登陆
	 */
	public static void loginOut(Context context) {
		// Blanking the password is what makes isAutoLogin return false on the next start.
		// KEY_USER_NAME is kept.
		PreferenceUtil.putString(context, "KEY_USER_PWD", "");
		PreferenceUtil.putString(context, "KEY_UID", "");
		HuzhuHouseApp.isLogin = false;
		HuzhuHouseApp.loginBean = null;
		// Posted after the static fields are reset, so subscribers already see the logged-out
		// state.
		EventData event = new EventData();
		event.eventType = EventData.EVENT_USER_EXIT_SUCCESS;
		EventBus.getDefault().post(event);
	}

	/**
	 * 自动登陆
	 */
	public static void autoLogin(final Context context, final ICallbackListener<Boolean> listener) {
		String username = PreferenceUtil.getString(context, "KEY_USER_NAME");
		String pwd = PreferenceUtil.getString(context, "KEY_USER_PWD");

		JSONObject jsonObject = new JSONObject();
		// A JSONException from building the body is caught below; in that case no request is sent
		// and the listener is never called.
		try {
			jsonObject.put("username", username);
			jsonObject.put("password", pwd);
			loginRequest(UrlManager.getLoginUrl(), jsonObject.toString(), new ICallbackListener<LoginResult>() {

				@Override
				public void callback(int code, LoginResult bean) {
					// The session fields and the stored copy are updated before the listener runs,
					// so the listener can read HuzhuHouseApp.loginBean.
					if (code == ICallbackListener.CODE_SUCCESS) {
						HuzhuHouseApp.isLogin = true;
						HuzhuHouseApp.loginBean = bean;
						saveLoginResult(context, bean);

					}
					if (listener != null) {
						// The listener gets the original code, plus true only for CODE_SUCCESS.
						listener.callback(code, code == ICallbackListener.CODE_SUCCESS);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断APP启动后是否要自动登录,已经登录过,但未退出
	 */
	public static boolean isAutoLogin(Context context) {
		String username = PreferenceUtil.getString(context, "KEY_USER_NAME");
		String pwd = PreferenceUtil.getString(context, "KEY_USER_PWD");
		// Both stored values must be non-empty for a session to be restored.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
			return false;
		} else {
			// Marks the user as logged in from stored data alone, without contacting the server.
			// loginBean becomes null if no readable serialized result is stored.
			HuzhuHouseApp.isLogin = true;
			HuzhuHouseApp.loginBean = readLoginResult(context);
			String userId = PreferenceUtil.getString(context, "KEY_PUSH_USER_ID");
			String channelId = PreferenceUtil.getString(context, "KEY_PUSH_CHANNEL_ID");
			String login_username = PreferenceUtil.getString(context, "REMEMBER_USER_NAME");
			String login_pwd = PreferenceUtil.getString(context, "KEY_NOT_ENCRYPTED_PWD");
			// CommonBusiness.login runs only when the remembered name and the unencrypted password
			// are both present; the method returns true either way.
			if (HuzhuHouseApp.isLogin && !TextUtils.isEmpty(login_username) && !TextUtils.isEmpty(login_pwd)) {
				CommonBusiness.login(context, userId, channelId, login_username, login_pwd);
			}
			return true;
		}
	}

	/**
	 * 保存登陆结果
	 */
	public static void saveLoginResult(Context context, LoginResult bean) {
		// Uses Java object serialization and stores the bytes as Base64 text, because the
		// preference holds strings. An IOException leaves the previously stored value unchanged.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(bean);
			String loginResultBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
			PreferenceUtil.putString(context, "KEY_LOGIN_RESULT", loginResultBase64);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取登陆保存的信息
	 */
	public static LoginResult readLoginResult(Context context) {
		LoginResult bean = null;
		String loginResultBase64 = PreferenceUtil.getString(context, "KEY_LOGIN_RESULT");
		if (!TextUtils.isEmpty(loginResultBase64)) {
			// Reverses saveLoginResult. Any decode, stream or class error is printed, and null is
			// returned.
			byte[] base64 = Base64.decodeBase64(loginResultBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				ObjectInputStream bis = new ObjectInputStream(bais);
				try {
					bean = (LoginResult) bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return bean;
	}

	/**
	 * 请求获取验证码
	 */
	public static void requestVerCode(final Context context, final String phone) {
		// The network call runs in doInBackground, and the toast is shown from onPostExecute on
		// the main thread.
		new AsyncTask<String, Integer, VerCodeResult>() {

			@Override
			protected VerCodeResult doInBackground(String... params) {
				VerCodeResult result = null;
				String content = "";
				try {
					// On any caught exception, content stays "", so no parse is attempted and the
					// result stays null.
					content = JSONUtil.get(UrlManager.getSendVcodeUrl(phone));
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(content)) {
					Gson gson = new Gson();
					result = gson.fromJson(content, VerCodeResult.class);
				}

				return result;
			}

			@Override
			protected void onPostExecute(VerCodeResult result) {
				super.onPostExecute(result);
				// Falls back to the failure string unless a result was parsed; in that case the
				// server's info text is shown as received.
				String show = context.getString(R.string.tip_get_ver_code_failed);
				if (result != null) {
					show = result.getInfo();
				}
				Toast.makeText(context, show, Toast.LENGTH_SHORT).show();
			}

		}.execute();
	}

}
