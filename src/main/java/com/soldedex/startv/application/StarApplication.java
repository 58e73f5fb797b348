/*
 * Sets up process-wide services when the Android application starts. It configures the image
 * loader, installs a default uncaught-exception handler, and initializes the gateway manager and
 * Google Analytics. It also keeps the application context in a static field that getContext
 * returns. getDefaultTracker depends on onCreate having run first, because it reads the analytics
 * instance that onCreate assigns.
 */
package com.soldedex.startv.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.soldedex.startv.R;
import com.soldedex.startv.bean.Category;
import com.soldedex.startv.gateway.GatewayManager;

import java.util.List;

public class StarApplication extends MultiDexApplication {
    String TAG = getClass().getName();
    static Context context;
    static List<Category> data;
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化ImageLoader
        initImageLoader(getBaseContext());
        // 设置Thread异常Handler
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler
                .getInstance());
        GatewayManager.getInstance().init(this);
        sAnalytics = GoogleAnalytics.getInstance(this);
        context = getApplicationContext();

        Log.e(TAG,"onCreate");
    }

    /**
     * Returns null until onCreate has reached the assignment of context.
     */
    public static Context getContext() {
        return context;
    }


    /**
     * Thread.NORM_PRIORITY - 2 gives priority 3. The disk cache is 50 * 1024 * 1024 = 52,428,800
     * bytes, and files are named by MD5. LIFO order loads the most recently requested image first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Synchronized lazy creation, so concurrent callers share one Tracker. It throws
     * NullPointerException if called before onCreate sets sAnalytics.
     */
    synchronized public static Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.tracker_config);
        }
        return sTracker;
    }
}
