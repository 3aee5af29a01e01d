/*
 * Sets up process-wide state when the app process starts and keeps it in static fields that
 * activities read directly: the application context, the image display options, and the login and
 * message-status beans. onCreate starts the thread helper, stores the context and configures the
 * image loader in every process of the app. It then returns early unless the process name equals
 * the package name, so system values, house data and the region list load only in the main
 * process. exit, stopProcess and release tear this state down, and stopProcess ends the process
 * itself.
 */
package com.ralvezo.huzhumaifang;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.bean.LoginResult;
import com.ralvezo.huzhumaifang.bean.MessageStatusResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.HouseDataBusiness;
import com.ralvezo.huzhumaifang.data.SystemVal;
import com.ralvezo.huzhumaifang.util.data.SystemUtil;
import com.ralvezo.huzhumaifang.util.ui.GlobalThreadUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

public class HuzhuHouseApp extends Application {
    static String tag = "HuzhuHouseApp";

    /**
     * 全局Context，原理是因为Application类是应用最先运行的，所以在我们的代码调用时，该值已经被赋值过了
     */
    public static Context mCtx = null;

    /**
     * Not assigned in this class; release resets it to null.
     */
    public static Context mMainActivityContext = null;
    
    /**
     * Neither bean is assigned in this class; release resets both to null.
     */
    public static LoginResult loginBean = null;
    public static MessageStatusResult messageStatus = null;

    /**
     * Activities read this at click time to choose between the personal center and the login page;
     * release resets it to false.
     */
    public static boolean isLogin = false;


    public static boolean isFirstRun = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // These three steps run before the process-name check, so each process of the app gets the
        // thread helper, the context and the image loader.
        GlobalThreadUtil.init();
        mCtx = getApplicationContext();
        initImageLoader(mCtx);
        
        // 下面的初始化只能在主进程中
        String processName = SystemUtil.getCurProcessName(this);
        // A process whose name differs from the package name returns here and skips the data loads
        // below.
        if (!getPackageName().equals(processName))// 如果进入的不是主程序就直接return
            return;
        SystemVal.init(this);
        HouseDataBusiness.initHouseData(this);
        CommonBusiness.getRegionList(mCtx);
    }

    /**
     * 获取全局上下文
     *
     * @return 全局上下文Context
     */
    public static Context getContext() {
        return mCtx;
    }

    /**
     * 退出程序
     */
    public static void exit(Activity ctx) {
        if(!ctx.isFinishing())
            ctx.finish();
        // The activity is finished only if it is not already finishing; stopProcess then kills the
        // whole process.
        stopProcess(ctx);
    }
    
    /**
     * Closes the given activity and opens MainActivity from it, while the process keeps running.
     */
    public static void activityExit(Activity ctx) {
        ctx.finish();
        Intent desIntent = new Intent(ctx, MainActivity.class);
        ctx.startActivity(desIntent);
    }


    /**
     * 释放资源
     *
     * @param ctx
     */
    public static void stopProcess(Context ctx) {
        // The image loader and analytics shut down, and the shared options and context are nulled,
        // before the kill. An exception in any of these steps is printed and the kill is skipped,
        // so the process stays alive.
        try{
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().stop();
            MobclickAgent.onKillProcess(mCtx);
            options = null;
            mCtx = null;
            android.os.Process.killProcess(android.os.Process.myPid());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void cancelNofity(Context context) {
        // Removes every notification this app has posted.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    public static boolean isApkDebugable(Context context) {
        // Reads the debuggable flag from ApplicationInfo; any exception while doing so yields
        // false.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }

        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    /**
     * Display options shared by image loads across the app; null until initImageLoader runs, and
     * null again after stopProcess or release.
     */
    public static DisplayImageOptions options = null;
    
    /**
     * 初始化ImageLoader
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // The loading, empty-URI and failure states all show the same placeholder. RGB_565 stores
        // two bytes per pixel against four for ARGB_8888, which halves bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pictures_no)
                .showImageForEmptyUri(R.drawable.pictures_no)
                .showImageOnFail(R.drawable.pictures_no)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        // Loads run below normal thread priority and take the newest request first. Only one size
        // of each image is kept in memory, and disk cache files are named by an MD5 hash of the
        // image URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Clears the static login and context state; it does not touch the image loader or the
     * process.
     */
    public static void release() {
        mCtx = null;
        mMainActivityContext = null;
        isLogin = false;
        options = null;
        loginBean = null;
        messageStatus = null;
    }
}
