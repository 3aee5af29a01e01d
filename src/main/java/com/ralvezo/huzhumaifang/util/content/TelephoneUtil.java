/*
 * Network checks share getActiveNetworkInfo, version getters share getPackageInfo, and the IMEI,
 * IMSI and cell getters share getTelephonyManager, so each group fails the same way. Build-based
 * getters such as getApiLevel, getCPUABI and getMachineName need no context. The screen getters
 * have no guard: a null context there throws.
 */
package com.ralvezo.huzhumaifang.util.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

/**
 * 设备与网络信息. Values that cannot be read (no context, no permission, no such hardware)
 * come back as "" or 0 rather than as an exception.
 */
public class TelephoneUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		// The network must be connected, not just present, so a network that is still connecting
		// counts as unavailable.
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是否为wifi
	 */
	public static boolean isWifiEnable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Returns null for a null context, a missing service or any exception during the lookup. Both
	 * callers then see one single "no network" case.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 应用版本号, 0 when it cannot be read
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 应用版本名称, "" when it cannot be read
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * Looks up this app's own package with no extra flags. A null context throws inside the try
	 * and gives null, so the version code falls back to 0 and the version name to "".
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 固件(系统)版本, e.g. "4.4.2"
	 */
	public static String getFirmWareVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 屏幕分辨率 "宽*高"
	 */
	public static String getScreenResolution(Context context) {
		// Formats the size as width*height in pixels, e.g. 1080*1920. A null context is not caught
		// here and throws.
		int[] xy = getScreenResolutionXY(context);
		return xy[0] + "*" + xy[1];
	}

	/**
	 * 屏幕分辨率 {宽, 高} in pixels
	 */
	public static int[] getScreenResolutionXY(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static String getWifiMacAddress(Context context) {
		try {
			// Uses the application context for the wifi service. A missing service, a null
			// connection info or a null MAC all end as "".
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			// A null manager, or a SecurityException when the phone-state permission is missing,
			// is caught and gives "".
			String imei = getTelephonyManager(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getIMSI(Context context) {
		try {
			String imsi = getTelephonyManager(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备唯一id: the Android id of this device
	 */
	public static String getDeviceId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getCPUABI() {
		// The first entry is the preferred ABI, e.g. arm64-v8a. An empty or null array gives "".
		String[] abis = Build.SUPPORTED_ABIS;
		return abis != null && abis.length > 0 ? abis[0] : "";
	}

	/**
	 * 基站ID, 0 when unknown
	 */
	public static int getCellId(Context context) {
		try {
			CellLocation location = getTelephonyManager(context).getCellLocation();
			// GSM locations report the cell id and CDMA ones the base station id. Any other type,
			// a null location or an exception falls through to 0.
			if (location instanceof GsmCellLocation) {
				return ((GsmCellLocation) location).getCid();
			} else if (location instanceof CdmaCellLocation) {
				return ((CdmaCellLocation) location).getBaseStationId();
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 设备型号
	 */
	public static String getMachineName() {
		return Build.MODEL;
	}

	/**
	 * The cast has no guard; every caller wraps it in a try because a null context throws here.
	 */
	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
