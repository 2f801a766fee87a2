package com.syvovio.superapp.operation.guide;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version code, which the guide stores when the user leaves it.
 */
public class VersionCodeUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
