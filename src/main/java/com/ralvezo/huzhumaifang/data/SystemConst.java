/*
 * Holds app-wide constants and mutable static settings: time units in milliseconds, size units in
 * bytes, server addresses, local storage directories and keys for house search conditions. A month
 * counts as 30 days, so YEAR is 12 such months, or 360 days, and KBYTE is 1000 bytes rather than
 * 1024. The directory fields start under external storage. initDirectory, which SystemVal.init
 * calls, moves them to the app's internal files directory when no SD card is mounted, then creates
 * each one. Because the fields are static and non-final, later reads see whatever initDirectory
 * chose.
 */
package com.ralvezo.huzhumaifang.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SystemConst {
    /** 头图宽高比例 */
    public static final double BANNER_LENGTHWIDTH_SCALE = 1.8;
    /** 设备类型：android为3 */
    public static String deviceType = "3";
    /** 一秒 */
    public static long SECOND = 1000;
    /** 一分钟 */
    public static long MINUTE = SECOND * 60;
    /** 一小时 */
    public static long HOUR = MINUTE * 60;
    /** 一天 */
    public static long DAY = HOUR * 24;
    /** 一周 */
    public static long WEEK = DAY * 7;
    /** 半天 */
    public static long HALF_DAY = HOUR * 12;
    /** 一个月 */
    public static long MONTH = DAY * 30;
    /** 一年 */
    public static long YEAR = MONTH * 12;
    /** 文件单位信息 */
    public static long KBYTE = 1000;
    /** M单位信息 */
    public static long MBYTE = KBYTE * 1000;

    public static final String DESCRIPTOR = "com.ralvezo.huzhumaifang";
    /**
     * Base address for backend interface calls; it is not final, so it can be replaced at run
     * time.
     */
    public static String BASE_URL = "http://www.house-platform.example:8080/hzmf-integration/";
    public static String UPLOAD_URL = "http://www.rent-platform.example/File/uploadPicfromApp";
    public static String Information_URL = "http://www.rent-platform.example/";
    public static String POST_UPLOAD_URL = "http://www.rent-platform.example";

    /**
     * 设置内网环境
     */
    public static void setInsideNet() {
    }

    /**
     * 设置外网测试环境
     */
    public static void setOutsideTestNet() {
    }

    /** 本地存在的相关路径 */
    /** 主目录 */
    public static String BASE_DIR = Environment.getExternalStorageDirectory() + "/hzmf";
    /** Json文件目录 */
    public static String JSON_DIR = BASE_DIR + "/json/";
    /** 下载的文件路径 */
    public static String DOWNFILE_DIR = BASE_DIR + "/file/";
    /** 图片的目录 */
    public static String IMAGE_DIR = BASE_DIR + "/image/";
    /** http缓存目录 */
    public static String CACHE_HTTP_DATA_DIR = BASE_DIR + "/cachehttp/";
    /** 临时目录 */
    public static String TMP_FILE = BASE_DIR + "/temp/";
    /** 用户缓存图片目录 */
    public static String IMAGE_USER_DIR = BASE_DIR + "/image/user/";
    /** 用户上传临时目录 */
    public static String IMAGE_TEMP_DIR = BASE_DIR + "/image/temp/";



    /**
     * 初始化文件路径
     */
    public static void initDirectory(Context ctx) {
        // This check must run before the mkdirs calls, so the folders are created under whichever
        // base is chosen; when storage is mounted, the default external paths are kept.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) { // 检测是否有SD卡 ，没有使用内置目录
            BASE_DIR = ctx.getFilesDir().getAbsolutePath();
            // Records the internal base in SystemVal; in this class, only this branch assigns it.
            SystemVal.private_file_dir = BASE_DIR;
            JSON_DIR = BASE_DIR + "/json/";
            IMAGE_DIR = BASE_DIR + "/image/";
            CACHE_HTTP_DATA_DIR = BASE_DIR + "/cachehttp/";
            TMP_FILE = BASE_DIR + "/temp/";
            IMAGE_USER_DIR = BASE_DIR + "/image/user/";
            IMAGE_TEMP_DIR = BASE_DIR + "/image/temp/";
            DOWNFILE_DIR = BASE_DIR + "/file/";
        }
        // File.mkdirs creates missing parents as well, so each call builds the whole chain down
        // from the base directory.
        mkdirs(JSON_DIR);
        mkdirs(IMAGE_DIR);
        mkdirs(CACHE_HTTP_DATA_DIR);
        mkdirs(DOWNFILE_DIR);
        mkdirs(TMP_FILE);
        mkdirs(IMAGE_USER_DIR);
        mkdirs(IMAGE_TEMP_DIR);
    }

    /**
     * 创建文件夹
     *
     * @param path
     *            文件夹路径
     */
    private static void mkdirs(String path) {
        // Any failure is printed and swallowed, so one directory that can't be made doesn't stop
        // the others from being attempted.
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static final flag; with the value false, development-only behaviour stays off.
     */
    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }
     // 房屋类型：houseType
    public static String houseType = "houseType";
     // 房源性质：houseProperty
    public static String houseProperty = "houseProperty";
    // 产权性质：usageProperty
    public static String usageProperty = "usageProperty";
    // 装修程度：decorationDegree
    public static String decorationDegree = "decorationDegree";
    // 户型：unit
    public static String unit = "unit";
    // 厅：hall
    public static String hall = "hall";
    // 卫生间：washroom
    public static String washroom = "washroom";
    // 朝向：orientation
    public static String orientation = "orientation";
    // 委托性质：sellRentType
    public static String sellRentType = "sellRentType";
    // 地铁线：metro
    public static String metro = "metro";
    // 电梯：elevator
    public static String elevator = "elevator";
    // 房源亮点：special
    public static String special = "special";
    // 搜索在售房源界面条件--在售
    public static String sold = "sold";
    // 搜索在售房源界面条件--在售
    public static String search_sold = "search_sold";
    // 搜索在售房源界面条件--在售--参考单价
    public static String sell_meters_price = "sell_meters_price";
    // 搜索在售房源界面条件--在售--总价
    public static String sell_total_price = "sell_total_price";
    // 搜索在售房源界面条件--在售-面积
    public static String house_acreage = "house_acreage";
    // 搜索出租房源界面条件--出租
    public static String search_rent_price = "search_rent_price";
    // 搜索出租房源界面条件--装修程度
    public static String search_decorationDegree = "search_decorationDegree";
    // 搜索户型
    public static String search_unit = "search_unit";
    // 搜索地铁线
    public static String search_metro = "search_metro";
}
