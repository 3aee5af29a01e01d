/*
 * Wraps server requests for questions, forum articles, posts and replies. Each method posts the
 * given content, wrapped by UrlManager.initPostParam, to the url through a CacheFirstDataFetcher,
 * and a FetchListHandle typed to the expected result turns the outcome into one ICallbackListener
 * call. A result whose head reports success yields CODE_SUCCESS; a failed head yields CODE_ERROR
 * with the result still passed; a fetch error yields CODE_ERROR with null. requestQuestionList is
 * the only instance method and reuses one fetcher and listener field across calls, while the
 * static methods build a fresh fetcher on each call.
 */
package com.ralvezo.huzhumaifang.business;

import com.ralvezo.huzhumaifang.bean.ArticleListResult;
import com.ralvezo.huzhumaifang.bean.ForumHomeInfoResult;
import com.ralvezo.huzhumaifang.bean.ForumListResult;
import com.ralvezo.huzhumaifang.bean.PostDetailResult;
import com.ralvezo.huzhumaifang.bean.PostListResult;
import com.ralvezo.huzhumaifang.bean.PublishPostReplyResult;
import com.ralvezo.huzhumaifang.bean.PublishPostResult;
import com.ralvezo.huzhumaifang.bean.QuestionDetailResult;
import com.ralvezo.huzhumaifang.bean.QuestionListResult;
import com.ralvezo.huzhumaifang.bean.ReplyQuestionResult;
import com.ralvezo.huzhumaifang.bean.SubmitQuestionResult;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.net.FetchListHandle;
import com.ralvezo.huzhumaifang.net.cache.CacheFirstDataFetcher;

public class InformationBusiness {

	/**
	 * Replaced on every requestQuestionList call. The shared handle reads this field when a
	 * response arrives, so a response goes to whichever listener was set by the most recent call.
	 */
	private ICallbackListener<QuestionListResult> mListener;
	
	/**
	 * Created once for the lifetime of this object, so successive question-list requests share its
	 * handle and its cache setting.
	 */
	private CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<QuestionListResult>(
			QuestionListResult.class) {

		// The code and error text are dropped; the listener receives only CODE_ERROR and a null
		// result.
		@Override
		public void onError(int code, String error) {
			if (mListener != null) {
				mListener.callback(ICallbackListener.CODE_ERROR, null);
			}
		}

		@Override
		public void onSuccessed(QuestionListResult result) {
			if (mListener != null) {
				// A null result also reaches the else branch, so the listener can receive
				// CODE_ERROR with null from this path too.
				if (result != null && result.getHead().isSuccess()) {
					mListener.callback(ICallbackListener.CODE_SUCCESS, result);
				} else {
					mListener.callback(ICallbackListener.CODE_ERROR, result);
				}
			}
		}

		// Locally served data is forwarded only when it succeeded and holds at least one question.
		// An empty or failed local list produces no callback at all.
		protected void onLocalSuccessed(QuestionListResult result) {
			if (mListener != null && result != null && result.getHead().isSuccess() && result.getQuestionList() != null
					&& !result.getQuestionList().isEmpty()) {
				mListener.callback(ICallbackListener.CODE_LOCAL_SUCCESS, result);
			}
		};
	});
	
	/**
	 * The listener is stored before posting so it is already in place when the handle fires.
	 * Caching is switched on again before each post.
	 */
	public void requestQuestionList(String url, String content,
			final ICallbackListener<QuestionListResult> listener) {
		mListener = listener;
		fetcher.enableCache(true);
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * Builds a new fetcher on each call and captures the listener in the handle. Caching is never
	 * enabled here, and there is no local-data callback.
	 */
	public static void requestQuestionDetail(String url, String content,
			final ICallbackListener<QuestionDetailResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<QuestionDetailResult>(
				QuestionDetailResult.class) {
			// Per-request flag. Once a success or an error has been delivered, any later onError
			// is ignored.
			private boolean isCallBackData = false;

			@Override
			public void onError(int code, String error) {
				// Suppressed after a delivered success, so the caller never sees an error
				// following a success for the same request.
				if (listener != null && !isCallBackData) {
					isCallBackData = true;
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(QuestionDetailResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						isCallBackData = true;
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						// This path does not set the flag, so an onError arriving after a failed
						// head would still produce a second CODE_ERROR.
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 请求文章首页数据接口
	 */
	public static void requestForumHomeInfo(String url, String content,
			final ICallbackListener<ForumHomeInfoResult> listener) {
		// Follows the same cache-first pattern as the question list, but with a per-call fetcher
		// and a captured listener instead of shared fields.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<ForumHomeInfoResult>(
				ForumHomeInfoResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(ForumHomeInfoResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}

			// Cached home data is passed on only when it has a non-empty article list; otherwise
			// the listener waits for the other callbacks.
			protected void onLocalSuccessed(ForumHomeInfoResult result) {
				if (listener != null && result != null && result.getHead().isSuccess()
						&& result.getArticleList() != null && !result.getArticleList().isEmpty()) {
					listener.callback(ICallbackListener.CODE_LOCAL_SUCCESS, result);
				}
			};
		});
		// Set after the handle is built and before post, so this request runs with caching on.
		fetcher.enableCache(true);
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 热门文章列表接口
	 */
	public static void requestHotPostList(String url, String content, final ICallbackListener<PostListResult> listener) {
		// The fetch is never cached, and there is no onLocalSuccessed override, so only onError or
		// onSuccessed can reach the listener.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<PostListResult>(
				PostListResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(PostListResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 版块文章列表接口
	 */
	public static void requestForumPostList(String url, String content,
			final ICallbackListener<PostListResult> listener) {
		// Same handling as the hot list, and it also returns PostListResult, so one listener type
		// can serve both requests.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<PostListResult>(
				PostListResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(PostListResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 获取论坛板块列表接口
	 */
	public static void requestForumList(String url, String content, final ICallbackListener<ForumListResult> listener) {
		// Delivers the ForumListResult unchanged. Success requires both a non-null result and a
		// head that reports success.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<ForumListResult>(
				ForumListResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(ForumListResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 获取文章列表数据
	 */
	public static void requestArticleList(String url, String content,
			final ICallbackListener<ArticleListResult> listener) {
		// The ArticleListResult is passed through as received; this request never calls
		// enableCache.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<ArticleListResult>(
				ArticleListResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(ArticleListResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 获取文章详情
	 */
	public static void requestPostDetailList(String url, String content,
			final ICallbackListener<PostDetailResult> listener) {
		// Posts the content and reports a single PostDetailResult. A failed head still hands the
		// parsed result to the listener with CODE_ERROR.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<PostDetailResult>(
				PostDetailResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(PostDetailResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 发表帖子接口
	 */
	public static void requestPublishPost(String url, String content,
			final ICallbackListener<PublishPostResult> listener) {
		// A publish request sent through the same fetcher class. Without enableCache, it posts
		// without any cache step.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<PublishPostResult>(
				PublishPostResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(PublishPostResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 发表回复接口
	 */
	public static void requestPublishPostReply(String url, String content,
			final ICallbackListener<PublishPostReplyResult> listener) {
		// Reply publishing follows the same pattern; CODE_SUCCESS depends only on the response
		// head, not on any field of the reply.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<PublishPostReplyResult>(
				PublishPostReplyResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(PublishPostReplyResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 提交问题接口
	 */
	public static void requestSubmitQuestion(String url, String content,
			final ICallbackListener<SubmitQuestionResult> listener) {
		// The SubmitQuestionResult goes to the listener as received; error codes from the fetcher
		// are not passed on.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<SubmitQuestionResult>(
				SubmitQuestionResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(SubmitQuestionResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * 提交回复问题接口
	 */
	public static void requestReplyQuestion(String url, String content,
			final ICallbackListener<ReplyQuestionResult> listener) {
		// Last of the per-call request builders. As in the others, every fetch error becomes
		// CODE_ERROR with a null result.
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(new FetchListHandle<ReplyQuestionResult>(
				ReplyQuestionResult.class) {
			@Override
			public void onError(int code, String error) {
				if (listener != null) {
					listener.callback(ICallbackListener.CODE_ERROR, null);
				}
			}

			@Override
			public void onSuccessed(ReplyQuestionResult result) {
				if (listener != null) {
					if (result != null && result.getHead().isSuccess()) {
						listener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						listener.callback(ICallbackListener.CODE_ERROR, result);
					}
				}
			}
		});
		fetcher.post(url, UrlManager.initPostParam(content));
	}
}
