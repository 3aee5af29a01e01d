/*
 * Classifies the device's current active connection through ConnectivityManager on two separate
 * scales. checkNetworkType yields codes 0 to 6: disabled, wifi, plain mobile, or a wap carrier
 * picked from the APN name. check2GOr3G yields 0 to 2 from the mobile subtype. The public boolean
 * helpers wrap one of these, except isMobile, which queries the connection itself. No state is
 * kept between calls, so each call reflects the connection at that moment. Any exception is
 * printed and the caller gets a default value instead.
 */
package com.ralvezo.huzhumaifang.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralvezo.huzhumaifang.util.log.LogUtil;

/**
 * Description : 网络类型工具类
 * 
 */
public class NetTypeUtil {

	/**
	 * Result codes of checkNetworkType; only 3 to 5 count as wap in isWap.
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0; // 网络不可用
	public static final int TYPE_WIFI = 1; // wifi
	public static final int TYPE_NET = 2; // 非wap移动网络
	public static final int TYPE_CM_WAP = 3; // 移动
	public static final int TYPE_CU_WAP = 4;// 联通
	public static final int TYPE_CT_WAP = 5; // 电信
	public static final int TYPE_OTHER_NET = 6; // 其他网络
	/**
	 * Result codes of check2GOr3G, a separate scale: 0 here shares its value with
	 * TYPE_NET_WORK_DISABLED but means wifi, no network or any non-mobile type.
	 */
	public static final int TYPE_NOT_2G3G = 0;// 非2g3g
	public static final int TYPE_2G = 1;// 2g
	public static final int TYPE_3G = 2;// 3g
	
	/**
	 * Compared against the lower-cased APN from NetworkInfo.getExtraInfo.
	 */
	public static final String CMWAP = "cmwap";
	public static final String CTWAP = "ctwap";
	public static final String WAP_3G = "3gwap";
	public static final String UNIWAP = "uniwap";

	private static int check2GOr3G(Context mContext) {
		// Stays 0 for wifi, no network, other connection types, or when an exception is thrown.
		int resultType = TYPE_NOT_2G3G;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			if (null != activeNetInfo && activeNetInfo.isAvailable()) {
				// 判断网络是否可用
				// 获取当前激活的网络连接信息
				int networkType = activeNetInfo.getType();
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					// wifi网络
					LogUtil.i("",
							"=====================>wifi网络");
				}else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					// 按移动网络子类型区分2g和3g
					int mobileNetworkType = activeNetInfo.getSubtype();
					// Only EDGE, GPRS and CDMA count as 2G; every other subtype, including unknown
					// ones, becomes TYPE_3G, so LTE yields 2.
					if(mobileNetworkType == TelephonyManager.NETWORK_TYPE_EDGE
					|| mobileNetworkType == TelephonyManager.NETWORK_TYPE_GPRS
					|| mobileNetworkType == TelephonyManager.NETWORK_TYPE_CDMA){
						resultType = TYPE_2G;
					} else {
						resultType = TYPE_3G;
					}
				}
			} else {
				// 无网络
				LogUtil.i("", "=====================>无网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultType;
	}

	/**
	 * 判断可用网络类型
	 * 
	 * @return 网络类型
	 */
	private static int checkNetworkType(Context mContext) {
		// Kept for an available active type that is neither wifi nor mobile, such as ethernet.
		int resultType = TYPE_OTHER_NET;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			if (null != activeNetInfo && activeNetInfo.isAvailable()) {
				// 判断网络是否可用
				// 获取当前激活的网络连接信息
				int networkType = activeNetInfo.getType();
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					// wifi网络
					LogUtil.i("",
							"=====================>wifi网络");
					resultType = TYPE_WIFI;
				} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					// 判断是否wap网络
					String netMode = Proxy.getDefaultHost();
					// A non-empty default proxy host is taken as a wap connection; no proxy gives
					// TYPE_NET.
					if (!TextUtils.isEmpty(netMode)) {
						int mobileNetworkType = activeNetInfo.getType();
						// Reads getType again, which is already TYPE_MOBILE in this branch, so the
						// single case runs.
						switch (mobileNetworkType) {
						case ConnectivityManager.TYPE_MOBILE:
							// 移动网络
							netMode = activeNetInfo.getExtraInfo();
							LogUtil.i("",
									"netMode ================== " + netMode);

							if (netMode != null) {
								// 通过apn名称判断是否是联通和移动wap
								netMode = netMode.toLowerCase();
								if (netMode.equals(CMWAP)) {
									resultType = TYPE_CM_WAP;
									LogUtil.i("",
											"=====================>移动wap网络");
								} else if (netMode.equals(WAP_3G)
										|| netMode.equals(UNIWAP)) {
									resultType = TYPE_CU_WAP;
									LogUtil.i("",
											"=====================>联通wap网络");
								} else {
									// Any other APN name, or a null one at 118, is reported as
									// TYPE_CT_WAP.
									resultType = TYPE_CT_WAP;
								}
							} else {
								resultType = TYPE_CT_WAP;
							}
							break;
						}

					} else {
						// 2g 3g 上网
						resultType = TYPE_NET;
					}
				}
			} else {
				// 无网络
				LogUtil.i("", "=====================>无网络");
				// Reached both when there is no active network and when it is not available.
				resultType = TYPE_NET_WORK_DISABLED;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure isWap sees TYPE_OTHER_NET and returns false.
			return TYPE_OTHER_NET;
		}
		return resultType;
	}

	/**
	 * 是否wap网络
	 */
	public static boolean isWap(Context mContext) {
		boolean isWap = false;
		int netType = checkNetworkType(mContext);
		if (TYPE_CM_WAP == netType || TYPE_CU_WAP == netType || TYPE_CT_WAP == netType) {
			isWap = true;
		} else {
			isWap = false;
		}
		return isWap;
	}
	
	/**
	 * 是否是2g网络
	 */
	public static boolean is2G(Context mContext) {
		boolean is2G = false;
		int netType = check2GOr3G(mContext);
		if (netType == TYPE_2G) {
			is2G = true;
		}
		return is2G;
	}
	public static boolean isMobile(Context mContext) {
		// True only when an available active network has type TYPE_MOBILE; wifi, no network or an
		// exception give false.
		boolean isMoble = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
			if (null != activeNetInfo && activeNetInfo.isAvailable()) {
				// 判断网络是否可用
				// 获取当前激活的网络连接信息
				int networkType = activeNetInfo.getType();
				if (networkType == ConnectivityManager.TYPE_WIFI) {
					// wifi网络
					LogUtil.i("",
							"=====================>wifi网络");
				}else if (networkType == ConnectivityManager.TYPE_MOBILE) {
					//移动网络
					isMoble = true;
				}
			} else {
				// 无网络
				LogUtil.i("", "=====================>无网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isMoble;
	}
	/**
	 * True for any mobile subtype not listed as 2G in check2GOr3G.
	 */
	public static boolean is3G(Context mContext) {
		boolean is3G = false;
		int netType = check2GOr3G(mContext);
		if (netType == TYPE_3G) {
			is3G = true;
		}
		return is3G;

	}
	
}
