/*
 * A started service that tracks the user's position and, when the route home is short enough,
 * prompts to turn on the air conditioner. Each start command tears down any earlier location
 * filter and handler thread, builds new ones, and forwards every location fix to the page as a
 * broadcast. A route result broadcasts the distance reachable in ten minutes; if the route itself
 * takes at most ten minutes, a 60-second countdown starts and either a notification or a dialog is
 * shown. Power-on work and the final clearing of reservations are posted to the shared static
 * handler so they run in order on one background thread.
 */
package com.syvovio.superapp.location;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.RouteLine;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.utility.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ReserveService extends Service{
    /**
     * Broadcast action for every message sendDataToH5 sends; receivers must register for it inside
     * this package.
     */
    public final static String SENDDATA = "SendDataToH5";
    /**
     * The three keys below go into the "key" extra so a receiver can tell a status, a position or
     * a distance payload apart.
     */
    public static final String SEND_RESERVE_STATUS = "sendReservStatus";
    public static final String SEND_LOCATION = "sendLocation";
    public static final String SEND_DISTANT = "sendDistant";
    public static final int ACPOWERMSG = 0;
    public static final int ACPOWERNOTICE = 1;
    /**
     * Replaced on every initData with a handler for the newest HandlerThread and read by other
     * code through getmHandler.
     */
    public static Handler mHandler;
    private LocationFilter locationFilter;
    private SearchRouteResultListener searchRouteResultListener;

    /**
     * The inner runnable, distinct from the top-level AcPowerRunnable class that is posted next to
     * it.
     */
    final ReserveService.AcPowerRunnable acPowerRunnable = new ReserveService.AcPowerRunnable();
    private HandlerThread mHandlerThread;

    /**
     * In seconds: 600 s is ten minutes, used both as the duration threshold and as the time window
     * for the distance.
     */
    public final static int RESERVE_TIME = 10*60;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start and stop the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("ReserveService LH","onStartCommand");

        // Every start rebuilds the whole setup; the intent itself is not read, so a null intent on
        // a restart is harmless here.
        initData(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The 10 s scan span makes onReceiveLocation fire about every ten seconds, in bd09ll
     * coordinates.
     */
    public LocationClientOption getOption()
    {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度

        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        option.setScanSpan(10 * 1000);//设置发起定位请求的间隔，单位ms

        option.setIsNeedAddress(true);//设置需要地址信息

        option.setIsNeedLocationDescribe(true);//设置需要地址描述

        option.setNeedDeviceDirect(false);//设置不需要设备方向结果

        option.setLocationNotify(false);//设置GPS有效时不按照1S/1次频率输出GPS结果

        option.setIgnoreKillProcess(true);//设置在stop的时候不杀死定位进程

        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

        option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到

        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息

        return option;
    }

    /**
     * Set for three seconds after a route result is accepted, so that bursts of results are
     * collapsed into one.
     */
    boolean timeLocke = false;
    // Returns whether the lock was already held; otherwise takes it for 3 seconds
    boolean startTimeLock(){
        boolean r = timeLocke;
        if (!timeLocke) {
            timeLocke = true;
            // A fresh Timer per lock; its task cancels the Timer so the thread ends once the lock
            // is released.
            final Timer tmExit = new Timer();
            tmExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeLocke = false;
                    tmExit.cancel();
                }
            }, 3000);
        }
        return r;
    }
    public void initData(Intent intent)
    {
        // Unregistering first keeps listeners from an earlier start from firing alongside the new
        // ones.
        if (locationFilter != null) {
            locationFilter.unRegisterSearchRouteResultListener(searchRouteResultListener);
            locationFilter.unRegisterBDLocationListener(locationListener);
            locationFilter.stop();
        }
        if (mHandlerThread != null) {
            // quitSafely lets messages already queued on the old looper run before it stops.
            mHandlerThread.quitSafely();
        }
        locationFilter = new LocationFilter(this);
        mHandlerThread = new HandlerThread("Test",5);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // The location listener is attached before start at the end of this method, so the first
        // fix is not missed.
        sendLocationToH5();
        searchRouteResultListener = new SearchRouteResultListener() {
            @Override
            public void onBack(RouteLine<?> routeLine) {
                // Any result within three seconds of the last accepted one is dropped.
                if (startTimeLock()) return ;
                int time = routeLine.getDuration();
                // Clamps the duration to at least 1 second so the division below cannot divide by
                // zero; a 0 s route counts as 1 s.
                time = time >1?time:1;
                JSONObject data = new JSONObject();
                try {
                    data.put("action","ACTIVITY_GET_MAP_DATA");
                    data.put("key","GET_POWERON_DISTANT");
                    data.put("result",true);
                    // This is the distance covered in RESERVE_TIME at the route's average speed,
                    // multiplied before dividing. For example, 3000 m over 1200 s gives
                    // 3000*600/1200 = 1500.
                    data.put("distant",routeLine.getDistance()*RESERVE_TIME/time);
                    ReserveData.getInstance().setDistant(routeLine.getDistance()*RESERVE_TIME/time);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendDataToH5(data,SEND_DISTANT);

                // A 500 s route triggers the notice; a 1200 s route only reports its distance.
                if (time <= RESERVE_TIME) {
                    acPowerNotice();
                }
            }

            @Override
            public void onError(int e) {
                // Any route error ends the service, and onDestroy then clears the reservations and
                // reports status false.
                ReserveService.this.stopSelf();
            }

        };
        locationFilter.setOption(getOption());
        locationFilter.registerSearchRouteResultListener(searchRouteResultListener);
        locationFilter.start();
    }

    public void acPowerNotice(){
        // The count is static, so it must be set before timeCount; 60 ticks one second apart
        // finish about 60 s after this call.
        TimeCountDown.setCountTime(60);
        TimeCountDown.getInstance().timeCount();
        // Each call registers a new anonymous listener instance, so the duplicate check in
        // TimeCountDown does not merge them.
        TimeCountDown.getInstance().registerTimeCountListener(new TimeCountDown.TimeCountListener() {
            @Override
            public void onFinshTimeCount() {
                // Runs the power-on and then acPowerRunnable on the service's HandlerThread
                // instead of the Timer thread.
                mHandler.post(new com.syvovio.superapp.location.AcPowerRunnable());
                mHandler.post(acPowerRunnable);
                ReserveService.this.stopSelf();
            }
        });
        // Reads this process's importance to decide whether this app is visible.
        ActivityManager.RunningAppProcessInfo appProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcess);
        // A background process gets a notification and the service stops at once; the singleton
        // countdown keeps running on its own timer.
        if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            sendNotify();
            stopSelf();
        }else {
            // The first button cancels the countdown and stops the service; the second powers on
            // immediately instead of waiting for the countdown.
            DialogUtil.showReserveDialog(BaseActivity.getTopActivity(), new UpdateService.OnDialogClickListener() {
                @Override
                public void onClick() {
                    ReserveService.this.stopSelf();
                    TimeCountDown.getInstance().timeCancel();
                }
            }, new UpdateService.OnDialogClickListener() {
                @Override
                public void onClick() {
                    mHandler.post(new com.syvovio.superapp.location.AcPowerRunnable());
                    mHandler.post(acPowerRunnable);
                    TimeCountDown.getInstance().timeCancel();
                    ReserveService.this.stopSelf();
                }
            });
        }
    }

    private void sendNotify() {
        // Tapping the notification sends this broadcast to NotificationReceiver; FLAG_IMMUTABLE is
        // required for PendingIntents on newer Android versions.
        Intent intent = new Intent(this, NotificationReceiver.class);
        intent.setAction("com.notifications.intent.action.ButtonClick");
        PendingIntent pIntent = PendingIntent.getBroadcast(this,0,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = "预约开机提醒";
        // Creating a channel whose id already exists does nothing, so calling this on every notice
        // is allowed; the builder uses the same "reserve" id.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                "reserve", NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(title).build());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "reserve");
        builder.setContentTitle(title)
                .setContentText("您大概还有10min到家，是否立即开启空调？")
                .setDefaults(Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.logo)
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed id of 200 makes a new notice replace the previous one rather than stack.
        mNotificationManager.notify(200, builder.build());
    }

    public void sendLocationToH5() {
        locationFilter.registerBDLocationListener(locationListener);
    }
    public void sendDataToH5(JSONObject data,String key){
        Intent it = new Intent(SENDDATA);
        // setPackage limits delivery to receivers in this app.
        it.setPackage(getPackageName());
        it.putExtra("key", key);
        // The payload travels as a JSON string, so receivers must parse it.
        it.putExtra("data", data.toString());
        sendBroadcast(it);
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            JSONObject data = new JSONObject();
            try {
                data.put("action","ACTIVITY_GET_MAP_DATA");
                data.put("key","GET_CURRENT_POSITION");
                data.put("result",true);
                data.put("lng",location.getLongitude());
                data.put("lat",location.getLatitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendDataToH5(data,SEND_LOCATION);
        }
    };
    public static Handler getmHandler() {
        return mHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears all reservations (after a power-on already queued on the handler thread) and
        // tells the page that reservation status is false.
        mHandler.post(ReserveData.getInstance()::removeAllAcReserve);
        // Unregistering before the status broadcast stops late location or route callbacks from
        // sending data after the final false status.
        locationFilter.unRegisterSearchRouteResultListener(searchRouteResultListener);
        locationFilter.unRegisterBDLocationListener(locationListener);
        JSONObject data = new JSONObject();
        JSONObject status = new JSONObject();
        try {
            status.put("return_type","");
            status.put("status",false);
            data.put("action","ACTIVITY_GET_MAP_DATA");
            data.put("key","STATUS_INQUIRY");
            data.put("result",true);
            data.put("data",status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendDataToH5(data,SEND_RESERVE_STATUS);
        locationFilter.stop();
        // quitSafely still runs the queued removeAllAcReserve and any power-on runnables posted
        // just before stopSelf; isInterrupted checks only the Java thread's interrupt flag.
        if (!mHandlerThread.isInterrupted()) {
            mHandlerThread.quitSafely();
        }
    }

    /**
     * Asks the page to refresh its power-on status, sending ACPOWERNOTICE as the key string "1".
     */
    class AcPowerRunnable implements Runnable{
        @Override
        public void run() {
            JSONObject data = new JSONObject();
            try {
                data.put("action","ACTIVITY_WEB_REFRESH");
                data.put("key","GET_POWERON_STATUS");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendDataToH5(data,String.valueOf(ACPOWERNOTICE));
        }
    }
}
