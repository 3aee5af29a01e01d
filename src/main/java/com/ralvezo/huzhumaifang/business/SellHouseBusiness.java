/*
 * Fetches house lists and house details, publishes houses, and formats digit strings as Chinese
 * numerals. House lists go through an instance: request stores the listener in mListener and posts
 * with caching enabled on that instance's own fetcher. Its handle reads mListener when each
 * callback fires, so a later request on the same instance sends any replies of an earlier one to
 * the new listener. Cached data reaches the listener as CODE_LOCAL_SUCCESS only when it parses,
 * its head reports success and its house list is non-empty. The static detail and publish methods
 * build a fresh fetcher per call.
 */
package com.ralvezo.huzhumaifang.business;

import android.text.TextUtils;

import com.ralvezo.huzhumaifang.bean.HouseDetailResult;
import com.ralvezo.huzhumaifang.bean.HouseListResult;
import com.ralvezo.huzhumaifang.bean.PublishHouseResult;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.net.FetchListHandle;
import com.ralvezo.huzhumaifang.net.cache.CacheFirstDataFetcher;
import com.ralvezo.huzhumaifang.util.log.LogUtil;

public class SellHouseBusiness {
	/**
	 * Log tag for the LogUtil.d calls in the detail and publish handlers.
	 */
	public static final String Tag = "SellHouseBusiness";

	public static final String PageNumKey = "pageNum";

	public static final String SortTypeKey = "sortType";

	public static final String UidKey = "uid";

	public static final String TimeSortType = "1";

	public static final String HotSortType = "2";

	public static final String SellHouseType = "1";

	public static final String RentHouseType = "2";

	public static final String SearchConditionKey = "searchCondition";

	public static final String SellHouseKEY = "sellRentType";

	/**
	 * Read by the list handle when a callback fires, not when the request is made; while it is
	 * null, list results are dropped.
	 */
	private ICallbackListener<HouseListResult> mListener;

	/**
	 * One fetcher per instance, reused by every call to request.
	 */
	private CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
			new FetchListHandle<HouseListResult>(HouseListResult.class) {

				@Override
				protected void onFailure(Throwable error) {
					// Unlike the detail and publish handles below, a failure here also reports
					// CODE_ERROR, so the list listener hears of both error paths.
					super.onFailure(error);
					if (mListener != null) {
						mListener.callback(ICallbackListener.CODE_ERROR, null);
					}
				}
				@Override
				public void onError(int code, String error) {
					if (mListener != null) {
						mListener.callback(ICallbackListener.CODE_ERROR, null);
					}
				}

				@Override
				public void onSuccessed(HouseListResult result) {
					if (null != result && result.getHead().isSuccess()) {
						if (mListener != null)
							mListener.callback(ICallbackListener.CODE_SUCCESS, result);
					} else {
						if (mListener != null) {
							// A reply whose head reports failure is passed on as null, so the
							// caller cannot read that head.
							mListener.callback(ICallbackListener.CODE_ERROR, null);
						}
					}
				}

				@Override
				protected void onLocalSuccessed(HouseListResult result) {
					// Cached data that failed, or whose list is empty, produces no callback at
					// all; only onSuccessed, onError or onFailure can then reach the listener.
					if (null != result && result.getHead().isSuccess()) {
						if (mListener != null && null != result.getHouseList()
								&& !result.getHouseList().isEmpty())
							mListener.callback(ICallbackListener.CODE_LOCAL_SUCCESS, result);
					}
				}

			});

	public void request(String url, String content,
			ICallbackListener<HouseListResult> listener) {
		// The listener is stored before posting, so any callback from this post goes to it;
		// enableCache(true) is reapplied on every call, before post.
		mListener = listener;
		fetcher.enableCache(true);
		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * Keeps the head-success rule, but a failing head yields CODE_ERROR with null rather than the
	 * parsed result.
	 */
	public static void requestHouseDetail(String url, String content,
			final ICallbackListener<HouseDetailResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<HouseDetailResult>(HouseDetailResult.class) {

					@Override
					protected void onFailure(Throwable error) {
						super.onFailure(error);
						// A failure is only logged here; the listener hears only of onError and of
						// the outcome of onSuccessed.
						LogUtil.d(Tag, "error:" + error.getMessage());
					}
					@Override
					public void onError(int code, String error) {
						LogUtil.d(Tag, "error:" + error + code);
						if (null != listener)
							listener.callback(ICallbackListener.CODE_ERROR, null);
					}

					@Override
					public void onSuccessed(HouseDetailResult result) {
						if (null != result && result.getHead().isSuccess()) {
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
	 * Any parsed result is treated as success and the head's flag is only logged, so callers must
	 * check the head themselves.
	 */
	public static void requestPublishHouse(String url, String content,
			final ICallbackListener<PublishHouseResult> listener) {
		CacheFirstDataFetcher fetcher = new CacheFirstDataFetcher(
				new FetchListHandle<PublishHouseResult>(PublishHouseResult.class) {

					@Override
					protected void onFailure(Throwable error) {
						super.onFailure(error);
						LogUtil.d(Tag, "error:" + error.getMessage());
					}
					@Override
					public void onError(int code, String error) {
						LogUtil.d(Tag, "error:" + error + code);
						if (null != listener)
							listener.callback(ICallbackListener.CODE_ERROR, null);
					}

					@Override
					public void onSuccessed(PublishHouseResult result) {
						if (null != result) {
							LogUtil.d(Tag,
									"" + result.getHead().isSuccess());
							if (null != listener) {
								listener.callback(ICallbackListener.CODE_SUCCESS, result);
							}
						} else {
							if (null != listener) {
								listener.callback(ICallbackListener.CODE_ERROR, null);
							}
							LogUtil.d(Tag, "获取失败");
						}
					}
				});

		fetcher.post(url, UrlManager.initPostParam(content));
	}

	/**
	 * With p the number of digits after the current one, a digit takes units[p % 4] and a group of
	 * four digits ends with units[p] (万, 亿, 万亿), so num can have at most 16 digits.
	 */
	static String[] units = { "", "十", "百", "千", "万", "十万", "百万", "千万", "亿",
			"十亿", "百亿", "千亿", "万亿" };

	static char[] numArray = { '零', '一', '二', '三', '四', '五', '六', '七', '八', '九' };

	/**
	 * Writes a string of decimal digits as Chinese numerals. For example, "1005" gives 一千零五: the 1
	 * at p=3 takes 千, the 0 at p=2 is skipped because the next digit is 0, the 0 at p=1 writes 零
	 * before the 5, and the 5 at p=0 takes no unit. Null or empty input returns "", and a
	 * non-digit character makes Integer.valueOf throw NumberFormatException.
	 */
	public static String foematInteger(String num) {
		if (!TextUtils.isEmpty(num)) {
			char[] val = num.toCharArray();
			int len = val.length;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < len; i++) {
				String m = val[i] + "";
				// Each character is parsed on its own, so for a digit character n is 0 to 9 and
				// indexes numArray directly.
				int n = Integer.valueOf(m);
				boolean isZero = n == 0;
				// p counts the digits to the right, so the last digit has p=0, and units[p % 4]
				// gives the place within its group of four.
				int p = (len - 1) - i;
				String unit = units[p % 4];
				if (isZero) {
					// a lone 0 is 零; otherwise consecutive zeros are written once, before a non-zero
					// digit of their group of four
					if (len == 1 || p % 4 != 0 && '0' != val[i + 1]) {
						sb.append(numArray[n]);
					}
				} else {
					sb.append(numArray[n]);
					sb.append(unit);
				}
				// 万, 亿 or 万亿 ends a group of four digits that are not all zero
				if (p % 4 == 0 && p > 0 && Long.parseLong(num.substring(Math.max(0, i - 3), i + 1)) > 0) {
					sb.append(units[p]);
				}
			}
			return sb.toString();
		}
		return "";
	}
}
