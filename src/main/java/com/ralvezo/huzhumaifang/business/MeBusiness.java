/*
 * Sends account, message-list and house-order requests and reports each outcome to an
 * ICallbackListener. Every method except getMonkeyUid builds a fresh CacheFirstDataFetcher around
 * an anonymous FetchListHandle bound to its result class. It then posts the url with the content
 * wrapped by UrlManager.initPostParam. The handle maps onError to CODE_ERROR with a null result.
 * It maps onSuccessed to CODE_SUCCESS only when the parsed result is non-null and its head reports
 * success, and otherwise to CODE_ERROR with whatever was parsed. No state is kept between calls,
 * and getMonkeyUid instead fetches raw text on an AsyncTask.
 */
package com.ralvezo.huzhumaifang.business;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvezo.huzhumaifang.bean.ChatPersonListResult;
import com.ralvezo.huzhumaifang.bean.FindPwdResult;
import com.ralvezo.huzhumaifang.bean.ForumMessageListResult;
import com.ralvezo.huzhumaifang.bean.HouseOrderConditionResult;
import com.ralvezo.huzhumaifang.bean.HouseOrderListResult;
import com.ralvezo.huzhumaifang.bean.QuestionListResult;
import com.ralvezo.huzhumaifang.bean.ReceivedPostReplyListResult;
import com.ralvezo.huzhumaifang.bean.ReceivedQuestionReplyListResult;
import com.ralvezo.huzhumaifang.bean.RegisterResult;
import com.ralvezo.huzhumaifang.bean.RequestHouseOrderResult;
import com.ralvezo.huzhumaifang.bean.UpdateUserNameResult;
import com.ralvezo.huzhumaifang.bean.UserInfoResult;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.net.FetchListHandle;
import com.ralvezo.huzhumaifang.net.cache.CacheFirstDataFetcher;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;

/**
 * Holds only static methods and no fields, so calls share nothing through this class.
 */
public class MeBusiness {
	/**
	 * Posts content to url and reports an UpdateUserNameResult; a null listener makes every
	 * callback a no-op, so the outcome is dropped.
	 */
	public static void updateUserNameRequest(String url, String content,
			final ICallbackListener<UpdateUserNameResult> listener) {
		// A new fetcher per call ties the anonymous handle to this call's listener, so concurrent
		// requests cannot mix up their listeners.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<UpdateUserNameResult>(
						UpdateUserNameResult.class) {

					@Override
					public void onError(int code, String error) {
						// The code and message from the network layer are discarded; the listener
						// learns only that the request failed, and gets a null result.
						if (null != listener)
							listener.callback(ICallbackListener.CODE_ERROR, null);
					}

					@Override
					public void onSuccessed(UpdateUserNameResult result) {
						if (null != listener) {
							// The null check runs first, so getHead() is only called on a parsed
							// result; a parsed reply whose head is not successful still reaches
							// the listener, with CODE_ERROR, which lets the caller tell it apart
							// from a transport error where the result is null.
							if(null != result && result.getHead().isSuccess())
								listener.callback(ICallbackListener.CODE_SUCCESS, result);
							else
								listener.callback(ICallbackListener.CODE_ERROR, result);
						}
					}
				});
		
		// The raw content goes through UrlManager.initPostParam before posting, so callers pass
		// the bare request body rather than prepared parameters.
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * Posts content to url and reports a RegisterResult under the same head-success rule.
	 */
	public static void requestRegister(String url, String content,
			final ICallbackListener<RegisterResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<RegisterResult>(
						RegisterResult.class) {

					@Override
					public void onError(int code, String error) {
						if (null != listener)
							listener.callback(ICallbackListener.CODE_ERROR, null);
					}

					@Override
					public void onSuccessed(RegisterResult result) {
						if (null != listener) {
							if(null != result && result.getHead().isSuccess())
								listener.callback(ICallbackListener.CODE_SUCCESS, result);
							else
								listener.callback(ICallbackListener.CODE_ERROR, result);
						}
					}
				});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a FindPwdResult; apart from the result class, the body matches updateUserNameRequest
	 * line for line, so a change to the success rule has to be made in each copy.
	 */
	public static void requestFindPwd(String url, String content,
			final ICallbackListener<FindPwdResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<FindPwdResult>(
								FindPwdResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(FindPwdResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a UserInfoResult; a failing head still passes the parsed result along with
	 * CODE_ERROR.
	 */
	public static void requestGetUserInfo(String url, String content,
			final ICallbackListener<UserInfoResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<UserInfoResult>(
								UserInfoResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(UserInfoResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Unlike the other methods, it fetches url through JSONUtil.get and hands the raw response
	 * text to the listener, with no FetchListHandle, cache or post parameters.
	 */
	public static void getMonkeyUid(final String url, final ICallbackListener<String> listener) {
		// The AsyncTask runs the fetch in doInBackground off the UI thread and delivers the result
		// in onPostExecute on the UI thread; execute() passes no parameters because url is
		// captured from the enclosing method.
		new AsyncTask<String, Integer, String>(){
	
			@Override
			protected String doInBackground(String... params) {
				// Starting from the empty string means that any exception leaves the result empty,
				// which onPostExecute then reports as an error.
				String result = "";
				
				try {
					result = JSONUtil.get(url);

				} catch (Exception e) {
					// The exception is only printed, so the listener cannot see its cause.
					e.printStackTrace();
				}
	
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (null != listener) {
					// TextUtils.isEmpty covers both null and "", so a null from JSONUtil.get and a
					// thrown exception both give CODE_ERROR with an empty string, never null.
					if(TextUtils.isEmpty(result))
						listener.callback(ICallbackListener.CODE_ERROR, "");
					else
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
				}
				
			}
	
		}.execute();
	}
	
	
	/**
	 * Reports a QuestionListResult through the same fetch, parse and head check.
	 */
	public static void requestQuestionList(String url, String content,
			final ICallbackListener<QuestionListResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<QuestionListResult>(
								QuestionListResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(QuestionListResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a ReceivedPostReplyListResult; on a failing head the listener receives CODE_ERROR
	 * together with the parsed list.
	 */
	public static void requestReceivedPostReplyList(String url, String content,
			final ICallbackListener<ReceivedPostReplyListResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<ReceivedPostReplyListResult>(
								ReceivedPostReplyListResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(ReceivedPostReplyListResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a ReceivedQuestionReplyListResult under the same rule.
	 */
	public static void requestReceivedQuestionReplyList(String url, String content,
			final ICallbackListener<ReceivedQuestionReplyListResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<ReceivedQuestionReplyListResult>(
								ReceivedQuestionReplyListResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(ReceivedQuestionReplyListResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a ForumMessageListResult under the same rule.
	 */
	public static void requestForumMessageList(String url, String content,
			final ICallbackListener<ForumMessageListResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<ForumMessageListResult>(
								ForumMessageListResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(ForumMessageListResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a ChatPersonListResult under the same rule.
	 */
	public static void requestChatPersonList(String url, String content,
			final ICallbackListener<ChatPersonListResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<ChatPersonListResult>(
								ChatPersonListResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(ChatPersonListResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a HouseOrderConditionResult under the same rule.
	 */
	public static void requestHouseOrderCondition(String url, String content,
			final ICallbackListener<HouseOrderConditionResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<HouseOrderConditionResult>(
								HouseOrderConditionResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(HouseOrderConditionResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}
	
	/**
	 * Reports a HouseOrderListResult; onError and a failing head both yield CODE_ERROR, but only
	 * the latter carries a result.
	 */
	public static void requestHouseOrderList(String url, String content,
			final ICallbackListener<HouseOrderListResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<HouseOrderListResult>(
								HouseOrderListResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(HouseOrderListResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * Reports a RequestHouseOrderResult under the same rule.
	 */
	public static void requestHouseOrder(String url, String content,
			final ICallbackListener<RequestHouseOrderResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<RequestHouseOrderResult>(
								RequestHouseOrderResult.class) {
			
			@Override
			public void onError(int code, String error) {
				if (null != listener)
					listener.callback(ICallbackListener.CODE_ERROR, null);
			}
			
			@Override
			public void onSuccessed(RequestHouseOrderResult result) {
				if (null != listener) {
					if(null != result && result.getHead().isSuccess())
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					else
						listener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		});
		
		// As in each method here, post is the only call made on the fetcher, after the handle has
		// been fixed in its constructor.
		fetcher.post(url, UrlManager.initPostParam(content));
	}
}
