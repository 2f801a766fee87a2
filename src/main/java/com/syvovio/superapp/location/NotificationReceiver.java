/*
 * Brings the app forward when the broadcast arrives. If a process named after the app package is
 * running, it opens MainActivity with isShowReserveDialog true. Otherwise it starts the package's
 * launch intent with that extra false.
 */
package com.syvovio.superapp.location;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.utility.AppInfo;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        if(isProessRunning(context,AppInfo.getPkgName())){
            Log.i("NotificationReceiver", "the app process is alive");
            Intent intent2=new Intent(context,MainActivity.class);
            // NEW_TASK is required because the activity is started from a receiver context rather
            // than from an activity.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("isShowReserveDialog",true);
            context.startActivity(intent2);
        }else{
            Log.i("NotificationReceiver", "the app process is dead");
            Intent intent2=context.getPackageManager()
                    .getLaunchIntentForPackage(AppInfo.getPkgName());
            // REORDER_TO_FRONT moves an existing instance of the launch activity forward instead
            // of stacking a new one.
            intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.putExtra("isShowReserveDialog",false);
            context.startActivity(intent2);
        }

    }

    /**
     * 判断指定的进程是否存活
     * */
    public static boolean isProessRunning(Context context, String proessName) {
        // Compares the exact process name against each running process the ActivityManager
        // reports. The loop does not stop early, and the result stays false when nothing matches.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
            if (procInfo.processName.equals(proessName))
                isRunning = true;
        }
        return isRunning;
    }
}
