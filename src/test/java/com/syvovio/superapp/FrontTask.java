package com.syvovio.superapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Process;

import java.util.Collections;

/**
 * The phone's front task as ActivityManager.getRunningTasks(1) reports it. On a phone there is
 * always one (the app's own while it is in front); Robolectric's list is empty until a test sets it.
 * The app's process is in the foreground only while one of its own activities is on top.
 */
public final class FrontTask {
    private FrontTask() {
    }

    /** Puts the activity on top of the front task. */
    public static void top(Context context, ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = context.getPackageName();
        process.importance = activity.getPackageName().equals(context.getPackageName())
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }
}
