package com.syvovio.superapp.binddevice.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open binding screens (BaseActivity adds and removes them), so that a flow can be
 * left at once.
 */
public class ActivityUtils {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked screen, which brings back the main screen below them.
     */
    public static synchronized void backHome() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
