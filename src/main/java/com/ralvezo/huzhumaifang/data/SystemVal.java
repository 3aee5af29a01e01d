/*
 * Collects device, screen, app-version and network facts into public static fields that the rest
 * of the app reads. init fills them from a Context, handing most probes to TelephoneUtil and
 * StorageUtil, then calls SystemConst.initDirectory and derives the banner height from the screen
 * width. getNT turns the active connection into a numeric network-type code, using
 * mobileNetworkType for the radio generation and isWap as a fallback. The whole body of init sits
 * in one try block, so if it throws partway, the later fields keep their initial values.
 */
package com.ralvezo.huzhumaifang.data;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.util.content.StorageUtil;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.data.PreferenceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统设备信息获取 统一标准
 */
public class SystemVal {
    /** 固件版本 */
    public static String firmwareVersion = "";
    /** android版本号 （数字） · 如：1 */
    public static int versionCode = 1;
    /** android版本名称 · 如：1.0 */
    public static String versionName = "";
    /** imei */
    public static String imei = "";
    /** mac地址，去除"-",":"分隔符 */
    public static String mac = "";
    /** imsi */
    public static String imsi = "";
    /** 网络类型 */
    public static String nt = "0";
    public static String abi = "";
    /** 设备型号 */
    public static String model = "";
    /** resolution XXX*XXX */
    public static String resolution = "";
    /** deviceId设备唯一id号 */
    public static String deviceId = "";
    /** 系统版本，数字 inteager类型，如17 */
    public static int sdk = 7;
    /** 记录resolution XXX*XXX X,Y的值 */
    public static int[] resolutionXY = new int[2];
    /** 外部存储媒体的路径 */
    public static String extSdcardPath = null;
    /** 渠道号 */
    public static String channel = "";
    /** CID 基站ID */
    public static int cid = 0;
    /**
     * 是否显示了主页面
     */
    public static boolean isMainActivityShow = false;
    /** 设备硬件唯一id */
    public static String cuid = "";
    /**
     * Unencoded form of cuid; init URL-encodes this value into cuid, so it has to be set before
     * init runs for cuid to reflect it.
     */
    public static String cuidRaw = "";
    /** 系统的屏幕密度比例 */
    public static float sysDensity = 0;
    /** 系统DensityDpi密度 */
    public static int sysDensityDpi = 0;
    /** 系统屏幕宽度，取宽高中较小的值 */
    public static int sysWidth = 0;
    /** 系统屏幕高度，取宽高中较大的值 */
    public static int sysHeight = 0;
    /** APP默认头图高度 */
    public static int appHeadBannerHeight = 0;
    /** 包含TabBar的VIEW的区域信息 */
    public static Rect tabBarViewRect = new Rect(0, 0, 0, 0);
    /** 整个主页面的区域信息 */
    public static Rect rootViewRect = new Rect(0, 0, 0, 0);
    /**
     * 后台接口session id
     */
    public static String sessionID = "";
    /**
     * 刷新开始时间
     */
    public static long refreshTime = System.currentTimeMillis();
     /** 应用私有目录 */
    public static String private_file_dir;
    /**
     * 自动登陆使用的Session
     */
    public static String autoLogin_sessionId = "";
    /** 全局后台接口列表 */
    public static List<String> ipList = new ArrayList<String>();
    /**
     * 当前登陆用户的用户名
     */
    public static String username = "";
    public static String uin = "";
    public static String daemonUrl;

    /**
     * Order matters here: sysWidth is set first because the banner height at the end depends on
     * it, and the directories are created after the probes. Any exception aborts the remaining
     * steps, leaving their fields at their defaults, and the directories may then not be created.
     */
    public static void init(Context ctx) {
        try {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            sysDensity = dm.density;
            sysDensityDpi = dm.densityDpi;
            // Taking the shorter and longer sides keeps width and height stable across
            // orientations; for example, 1920x1080 in landscape still gives width 1080 and height
            // 1920.
            sysWidth = Math.min(dm.widthPixels, dm.heightPixels);
            sysHeight = Math.max(dm.widthPixels, dm.heightPixels);
            firmwareVersion = TelephoneUtil.getFirmWareVersion();
            resolution = TelephoneUtil.getScreenResolution(ctx);
            resolutionXY = TelephoneUtil.getScreenResolutionXY(ctx);
            versionCode = TelephoneUtil.getVersionCode(ctx);
            versionName = TelephoneUtil.getVersionName(ctx);
            // Uses the application-wide context rather than the ctx passed in.
            mac = TelephoneUtil.getWifiMacAddress(HuzhuHouseApp.mCtx);
            imei = TelephoneUtil.getIMEI(ctx);
            // Removes the separators, so 00:11:22:AA:BB:CC becomes 001122AABBCC; a null or empty
            // address is left as it is.
            if (mac != null && mac.length() > 0) {
                mac = mac.replace("-", "");
                mac = mac.replace(":", "");
            }
            deviceId = TelephoneUtil.getDeviceId(ctx);
            imsi = TelephoneUtil.getIMSI(ctx);
            abi = TelephoneUtil.getCPUABI();
            sdk = TelephoneUtil.getApiLevel();
            cid = TelephoneUtil.getCellId(ctx);
            nt = getNT(ctx);
            model = TelephoneUtil.getMachineName();
            // URLEncoder.encode without a charset uses the platform default encoding.
            cuid = URLEncoder.encode(cuidRaw);
            extSdcardPath = StorageUtil.getExternalSdCard(ctx);
            SystemConst.initDirectory(ctx);
            // The banner height is the width divided by 1.8, with the fraction dropped; for
            // example, width 1080 gives 600.
            appHeadBannerHeight = (int) (sysWidth / SystemConst.BANNER_LENGTHWIDTH_SCALE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached GPU string from preferences and returns an empty string when the stored
     * value is missing or empty, otherwise the stored value.
     */
    public static String getGPU() {
        return TextUtils.isEmpty(PreferenceUtil.getString(HuzhuHouseApp.mCtx,
                "KEY_DEVICE_GPU")) ? "" : PreferenceUtil.getString(
                HuzhuHouseApp.mCtx, "KEY_DEVICE_GPU");
    }

    /**
     * Returned codes: 0 for no context, an unlisted connection type or an early exception; 1 for
     * no active or no connected network; 10 for Wi-Fi; 50, 60 and 70 for 2G, 3G and 4G mobile.
     * When the mobile generation can't be told, it returns 50 on a wap APN and 30 otherwise.
     */
    static String getNT(Context context) {
        String strNt = "0";
        if (context == null) {
            return strNt;
        }
        try {
            ConnectivityManager manag = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manag.getActiveNetworkInfo();
            if (info == null) {
                return "1";// 当前无网络
            } else if (!info.isConnected()) {
                return "1";// 当前无网络
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    strNt = "10";//wifi
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    int moblieType = mobileNetworkType(context);
                    if (moblieType == MOBILE_2G) {
                        strNt = "50";//移动2G
                    } else if (moblieType == MOBILE_3G) {
                        strNt = "60";//移动3G
                    } else if (moblieType == MOBILE_4G) {
                        strNt = "70";//移动4G
                    } else {// 无法判断是以上的3种网络，按是否wap网络区分
                        // With an unknown generation, the APN decides: wap counts as 50, the same
                        // as 2G, and anything else as 30.
                        if (isWap(context)) {
                            strNt = "50";//wap
                        } else {
                            strNt = "30";//非wap
                        }
                    }
                    break;
                default:
                    strNt = "0";
                    break;
            }
        } catch (Exception e) {
        }
        // After a swallowed exception, this returns whatever strNt held, which is 0 if the switch
        // had not yet assigned it.
        return strNt;
    }

    /**
     * 是否需要增加apn前缀，wap网络需要增加 格式为：cmwap:xxxxxxx
     */
    public static boolean isWap(Context context) {
        boolean isWap = false;
        if (context == null) {
            return isWap;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo mobNetInfo = cm.getActiveNetworkInfo();
                if (mobNetInfo != null) {
                    if (!"wifi".equals(mobNetInfo.getTypeName().toLowerCase())
                            && mobNetInfo.getExtraInfo().contains("wap")) {
                        isWap = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isWap;
    }
    /**
     * Generation codes used by getNT. MOBILE_UNKNOWN is returned for any type not listed below,
     * and also when there is no TelephonyManager.
     */
    private static final int MOBILE_UNKNOWN = 1;
    private static final int MOBILE_2G = 2;
    private static final int MOBILE_3G = 3;
    private static final int MOBILE_4G = 4;
    /**
     * Maps the radio type to a generation: GPRS, CDMA, 1xRTT, EDGE and IDEN count as 2G; UMTS,
     * HSDPA, HSUPA, HSPA, the three EVDO types, HSPA+ and eHRPD count as 3G; LTE counts as 4G.
     */
    private static int mobileNetworkType(Context context) {
        int networkType = MOBILE_UNKNOWN;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    // GPRS
                    networkType = MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    // CDMA
                    networkType = MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    // 1xRTT
                    networkType = MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    // EDGE
                    networkType = MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    // IDEN
                    networkType = MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    // UMTS
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    // HSDPA
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    // HSUPA
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    // HSPA
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    // EVDO_0
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    // EVDO_A
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    // EVDO_B
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    // HSPA+(HSPAP)
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    // eHRPD
                    networkType = MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    // LTE
                    networkType = MOBILE_4G;
                    break;
                // Any other type, including any not named in this switch, stays MOBILE_UNKNOWN, so
                // getNT falls back to the wap check.
                default:
                    break;
            }
        }
        return networkType;
    }
}
