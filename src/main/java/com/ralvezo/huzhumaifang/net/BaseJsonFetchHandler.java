/*
 * Serves as the base callback for network fetches. Each report from the fetcher becomes a Message
 * whose what is a result code and whose obj is the payload, and the handler calls the matching
 * hook. Network content passes through onReceivedData first, so a subclass can parse it there and
 * pass the parsed object to sendSuccessMessage. Cached content skips that step and arrives as the
 * raw string.
 */
package com.ralvezo.huzhumaifang.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvezo.huzhumaifang.net.cache.ICacheableHttpHandler;

/**
 * Receives results on the fetcher's worker thread and hands them to onSuccess, onLocalSuccess or
 * onFailure on the main thread. Everything goes through one handler on the main looper, so the
 * results arrive in the order they were sent: a cached result sent before the network result is
 * also delivered before it.
 */
public abstract class BaseJsonFetchHandler implements ICacheableHttpHandler {

	// Bound to the main looper whatever thread builds the handler.
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The message code is the NetConst result code: 0 success, 1 cached, negative failure.
			switch (msg.what) {
			case NetConst.RESULT_CODE_SUCCESS:
				onSuccess(msg.obj);
				break;
			case NetConst.RESULT_CODE_LOCAL_SUCCESS:
				onLocalSuccess(msg.obj);
				break;
			default:
				// Every code other than the two success codes lands here, so the payload sent with
				// any other code must be a Throwable or this cast throws.
				onFailure((Throwable) msg.obj);
				break;
			}
		}
	};

	public BaseJsonFetchHandler() {
	}

	@Override
	public void sendCompletedMessage(String content, String url) {
		// Network content goes to onReceivedData while still on the worker thread; the url is not
		// used.
		onReceivedData(content);
	}

	@Override
	public void sendLocalCompeledMessage(String content) {
		sendLocalSuccessMessage(content);
	}

	@Override
	public void sendErrorMessage(Throwable t) {
		sendErrorMessage(NetConst.RESULT_CODE_ERROR, t);
	}

	/**
	 * The code only routes the message; onFailure gets the throwable alone.
	 */
	protected void sendErrorMessage(int code, Throwable t) {
		sendMessage(code, t);
	}

	protected void sendSuccessMessage(Object result) {
		sendMessage(NetConst.RESULT_CODE_SUCCESS, result);
	}

	protected void sendLocalSuccessMessage(Object result) {
		sendMessage(NetConst.RESULT_CODE_LOCAL_SUCCESS, result);
	}

	private void sendMessage(int what, Object obj) {
		// obtainMessage takes a Message from the shared pool instead of allocating a new one.
		mHandler.sendMessage(mHandler.obtainMessage(what, obj));
	}

	/**
	 * Network content, still on the worker thread.
	 */
	protected void onReceivedData(String result) {
		sendSuccessMessage(result);
	}

	/**
	 * The following run on the main thread.
	 */
	protected void onSuccess(Object object) {
	}

	protected void onLocalSuccess(Object object) {
	}

	protected void onFailure(Throwable t) {
	}
}
