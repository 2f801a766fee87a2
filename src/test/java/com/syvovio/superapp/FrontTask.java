package com.syvovio.superapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Collections;

/**
 * The phone's front task as ActivityManager.getRunningTasks(1) reports it. On a phone there is
 * always one (the app's own while it is in front); Robolectric's list is empty until a test sets it.
 */
public final class FrontTask {
    private FrontTask() {
    }

    /** Puts the activity on top of the front task. */
    public static void top(Context context, ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
