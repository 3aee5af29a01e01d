/*
 * Requests a step's file list and forwards the parsed FileListResult to a listener. Any non-null
 * result is CODE_SUCCESS without a head check, while a null result or onError gives CODE_ERROR
 * with null. The onFailure override only defers to FetchListHandle.
 */
package com.ralvezo.huzhumaifang.business;

import com.ralvezo.huzhumaifang.bean.FileListResult;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.net.FetchListHandle;
import com.ralvezo.huzhumaifang.net.cache.CacheFirstDataFetcher;

public class RemarksBusiness {
	public static void requestStepFileList(String url, String content,
			final ICallbackListener<FileListResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<FileListResult>(FileListResult.class) {

					@Override
					protected void onFailure(Throwable error) {
						super.onFailure(error);
					}
					@Override
					public void onError(int code, String error) {
						if (null != listener)
							listener.callback(ICallbackListener.CODE_ERROR, null);
					}

					@Override
					public void onSuccessed(FileListResult result) {
						// A null listener turns both branches into no-ops.
						if (null != result) {
							if (null != listener) {
								listener.callback(ICallbackListener.CODE_SUCCESS, result);
							}
						} else {
							if (null != listener) {
								listener.callback(ICallbackListener.CODE_ERROR, null);
							}
						}
					}
				});

		fetcher.post(url, UrlManager.initPostParam(content));
	}
}
