/*
 * Fetches comments and chat lists and publishes comments, replies and reports, each through a
 * fresh CacheFirstDataFetcher whose anonymous FetchListHandle forwards the outcome to an
 * ICallbackListener. Here success means only that a non-null result was parsed. The head is never
 * checked, so a reply the server marks as failed still arrives with CODE_SUCCESS, and callers must
 * inspect it themselves. onError gives CODE_ERROR with null, and each onFailure override adds
 * nothing to the inherited handling.
 */
package com.ralvezo.huzhumaifang.business;

import com.ralvezo.huzhumaifang.bean.AllCommentResult;
import com.ralvezo.huzhumaifang.bean.ChatListResult;
import com.ralvezo.huzhumaifang.bean.PublishCommentResult;
import com.ralvezo.huzhumaifang.bean.PublishReplyResult;
import com.ralvezo.huzhumaifang.bean.PublishReportResult;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.net.FetchListHandle;
import com.ralvezo.huzhumaifang.net.cache.CacheFirstDataFetcher;

/**
 * Holds only static methods and no fields, so requests share no state.
 */
public class MessageBusiness {
	/**
	 * Posts content to url and reports an AllCommentResult; a null listener drops the outcome in
	 * every branch.
	 */
	public static void requestComment(String url, String content,
			final ICallbackListener<AllCommentResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<AllCommentResult>(AllCommentResult.class) {

					@Override
					protected void onFailure(Throwable error) {
						// This only delegates to FetchListHandle, and the listener is not called
						// from here.
						super.onFailure(error);
					}
					@Override
					public void onError(int code, String error) {
						if (null != listener)
							listener.callback(ICallbackListener.CODE_ERROR, null);
					}

					@Override
					public void onSuccessed(AllCommentResult result) {
						// A parsed result counts as success even if its head reports failure; only
						// a null parse becomes CODE_ERROR, and then with null rather than a
						// partial result.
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

		// The content is wrapped by UrlManager.initPostParam, so callers pass the bare request
		// body.
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a PublishCommentResult under the same non-null rule, without checking the head.
	 */
	public static void requestPublishComment(String url, String content,
			final ICallbackListener<PublishCommentResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<PublishCommentResult>(PublishCommentResult.class) {
					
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
					public void onSuccessed(PublishCommentResult result) {
						// As with comments, the caller must read the head to learn whether
						// publishing succeeded.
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
	
	/**
	 * Reports a PublishReplyResult under the same non-null rule.
	 */
	public static void requestPublishReply(String url, String content,
			final ICallbackListener<PublishReplyResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<PublishReplyResult>(PublishReplyResult.class) {
					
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
					public void onSuccessed(PublishReplyResult result) {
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
	
	/**
	 * Reports a PublishReportResult under the same non-null rule.
	 */
	public static void requestPublishReport(String url, String content,
			final ICallbackListener<PublishReportResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<PublishReportResult>(PublishReportResult.class) {
					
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
					public void onSuccessed(PublishReportResult result) {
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
	
	/**
	 * Reports a ChatListResult; onError and a null parse both reach the listener as CODE_ERROR
	 * with null.
	 */
	public static void getChatList(String url, String content,
			final ICallbackListener<ChatListResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<ChatListResult>(ChatListResult.class) {
					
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
					public void onSuccessed(ChatListResult result) {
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
