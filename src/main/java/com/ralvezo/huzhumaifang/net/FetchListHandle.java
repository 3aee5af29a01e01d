/*
 * Turns JSON text into an object of the class given at construction, using Gson, and reports it
 * through onSuccessed or onError. Network text enters through onReceivedData and cached text
 * through sendLocalCompeledMessage. A parse failure on the network path becomes onError with
 * RESULT_CODE_ERROR. A parse failure on the cached path is silently dropped.
 */
package com.ralvezo.huzhumaifang.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;

public abstract class FetchListHandle<T> extends BaseJsonFetchHandler {

	Class<T> cls;

	public FetchListHandle(Class<T> cls) {
		super();
		this.cls = cls;
	}

	@Override
	public void sendLocalCompeledMessage(String localResult) {
		// An empty cached string sends nothing, not even an error.
		if (!TextUtils.isEmpty(localResult)) {
			try {
				sendLocalSuccessMessage(localResult);

			} catch (Exception e) {
				Exception ex = new JSONException("");
				sendErrorMessage(ex);
			}
		}
	}

	@Override
	protected void onReceivedData(String result) {
		// An empty body is reported as a server-side failure instead of being parsed.
		if (TextUtils.isEmpty(result)) {
			sendErrorMessage(NetConst.RESULT_CODE_SERVER_SIDE_FALIED,
					new ServerSideThrowException(-1, ""));
			return;
		}

		try {
			sendSuccessMessage(result);
		} catch (Exception e) {
			Exception ex = new JSONException("");
			sendErrorMessage(ex);
		}

	}

	@Override
	protected void onSuccess(Object object) {
		try {
			String result = (String) object;

			Gson gson = new Gson();
			T info = gson.fromJson(result, cls);

			onSuccessed(info);
		} catch (Exception e) {
			onError(NetConst.RESULT_CODE_ERROR, e.getMessage());
		}
	}

	@Override
	protected void onLocalSuccess(Object object) {
		try {
			String result = (String) object;

			Gson gson = new Gson();
			T info = gson.fromJson(result, cls);

			onLocalSuccessed(info);
		} catch (Exception e) {
			// local parse failures are not reported.
		}
	}

	@Override
	protected void onFailure(Throwable t) {
		t.printStackTrace();
		// Server-side exceptions keep their own message code, and any other failure maps to
		// RESULT_CODE_ERROR.
		if (t instanceof ServerSideThrowException) {
			ServerSideThrowException se = (ServerSideThrowException) t;
			onError(se.getMessageCode(), se.getMessage());
		} else {
			onError(NetConst.RESULT_CODE_ERROR, t.getMessage());
		}
	}

	protected void onLocalSuccessed(T result) {

	}

	public abstract void onError(int code, String error);

	public abstract void onSuccessed(T result);

}
