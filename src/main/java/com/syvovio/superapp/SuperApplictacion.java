/*
 * Application object that sets up the app's SDKs and singletons at startup, but only in the
 * process named after the package; any other process of the app skips that setup. It also watches
 * foreground and background switches and restarts the app through an alarm after a long stay in
 * the background. Static accessors expose the instance, the air-conditioner operation object and a
 * lazily built video cache proxy, and incoming MQTT messages are handed to SharedUtil under their
 * topic.
 */
package com.syvovio.superapp;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.syvovio.ippservice.IppCoreService;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.AppFrontBackHelper;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.ippoperation.AirConditionOperation;
import com.syvovio.superapp.location.SharedUtil;
import com.syvovio.superapp.remoteui.ippsdkmanager.SDKManager;
import com.syvovio.superapp.utility.AppInfo;
import com.syvovio.superapp.utility.CrashHandler;
import com.syvovio.superapp.utility.RegionManager;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.ReceiveMessageInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperApplictacion extends Application implements ReceiveMessageInterface {

    /**
     * Created by init, so it stays null in any process other than the main one.
     */
    public static AirConditionOperation mOperation;
    private static SuperApplictacion app;
    private HttpProxyCacheServer proxy;
    /**
     * Set at the start of onCreate in every process, unlike app, which init sets only in the main
     * process.
     */
    private static SuperApplictacion instance;
    public static String CurrentDeviceName= "";


    @Override
    public void onCreate() {
        super.onCreate();
        // One try covers every step, so an exception in any step skips all later ones and goes to
        // Kits.ExceptionUtil.
        try {
            instance = this;
            processName = getMainProcessName();
            mainProcessName = getPackageName();
            // getMainProcessName returns the current process's name, and the package name is the
            // default name of an app's main process, so this limits the setup to that process.
            if (mainProcessName.equals(processName)) {
                init();
                registerAppFrontBackHelper();
                initImageLoader(getApplicationContext());
                SDKManager.init(getApplicationContext());
                HttpNetWork.getInstance().init(getApplicationContext());
                MqttManager.getMqttManager().initMqttManagerContext(getApplicationContext());

                boolean debugEehm = false;
                JPushInterface.setDebugMode(debugEehm);
                JPushInterface.init(this);

                SharedUtil.init(this);
                CrashHandler.getInstance().init(this);
                NetworkStatusManager.getInstance().init(this);
                AppInfo.init(this);
                RegionManager.getRegionManagerInstance().init(this);
            }
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }
    }


    private void registerAppFrontBackHelper() {
        mAppFrontBackHelper = new AppFrontBackHelper();

        // Seeds the timestamp so that a first onFront without an earlier onBack measures from
        // registration.
        appFrontTime = (int) System.currentTimeMillis();
        mAppFrontBackHelper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                // Both values are milliseconds truncated to int; their int difference still equals
                // the elapsed time while it stays under about 24 days, and is then reduced to
                // seconds.
                int timeInterval = (int) System.currentTimeMillis() - appFrontTime;
                timeInterval /= 1000;
                XLog.d("-----onFront--appFrontTime--timeInterval-----" + timeInterval);
                // Restarts after more than 540 seconds: 600000 ms in the background gives 600 s
                // and relaunches, while 300000 ms gives 300 s and only logs.
                if (timeInterval > 9 * 60) {
                    XLog.d("-----onFront--appFrontTime--timeInterval2-----" + timeInterval);
                    Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                    int mPendingIntentId = 0;
                    PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The alarm fires 100 ms later and starts the launch activity, while
                    // System.exit ends this process now, so the app comes back in a fresh process.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                    System.exit(0);
                }
            }

            @Override
            public void onBack() {
                appFrontTime = (int) System.currentTimeMillis();
                XLog.d("-----onBack--appFrontTime-----" + appFrontTime);
            }
        });

    }

    private int appFrontTime;
    private AppFrontBackHelper mAppFrontBackHelper;

    /**
     * Does nothing when registration never ran, as in non-main processes.
     */
    public void unRegisterAppFrontBackHelper() {
        if (mAppFrontBackHelper != null) {
            mAppFrontBackHelper.unRegister(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so installing MultiDex here lets classes from
        // secondary dex files load during onCreate.
        super.attachBaseContext(base);
        //multidex support
        MultiDex.install(base);
    }

    public static SuperApplictacion getApplication() {
        return instance;
    }

    public IppCoreService.IppCoreBinder mBinder = null;
    private String processName = "";
    public Map<String, String> deviceStatus = new HashMap<>();
    private String mainProcessName = "";

    /**
     * Despite its name, returns the name of the process this code runs in, found by matching the
     * current pid in the running-process list; if no entry matches, the previous processName value
     * is returned.
     */
    public String getMainProcessName() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        int pid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
            }
        }
        return processName;
    }

    /**
     * True only when the top task's package is exactly "com.syvovio.light".
     */
    public boolean isTopApplication() {
        ActivityManager am = (ActivityManager) getSystemService(
                ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation")
        String topActivityPkgName = am.getRunningTasks(1).get(0).topActivity
                .getPackageName();
        if (topActivityPkgName == null) {
            return false;
        } else if (topActivityPkgName.equals("com.syvovio.light")) {
            return true;
        }

        return false;
    }

    private void initImageLoader(Context context) {

        // Image loading runs at thread priority 3 (NORM_PRIORITY 5 minus 2) and serves the newest
        // queued request first. It keeps one size per image in memory and caps the disk cache at
        // 32 MiB and the memory cache at 4 MiB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheSize(32 * 1024 * 1024).memoryCacheSize(4 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }



    /**
     * onCreate calls this only in the main process; it also sets the instance that get() returns.
     */
    public void init() {
        mOperation = new AirConditionOperation();
        app = this;

    }

    public static SuperApplictacion get() {
        return app;
    }

    @Override
    public void messageReceived(String topic, String content) {
        SharedUtil.saveString(topic,content);
    }


    /**
     * Reaches this class through the application context, so any Context of the app works; the
     * proxy is built on the first call and reused afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        SuperApplictacion app = (SuperApplictacion) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        // Caps the video cache at 100 MiB (104857600 bytes).
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(100*1024*1024)
                .build();
    }

    public static final String SHARED_PRE   = "SHARED_PRE";


}
