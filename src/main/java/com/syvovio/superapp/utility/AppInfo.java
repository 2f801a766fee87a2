package com.syvovio.superapp.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package name and version, read once at start (SuperApplictacion).
 */
public class AppInfo {
	private static String pkgName = "";
	private static String versionName = "";
	private static int versionCode = 0;

	public static void init(Context context) {
		pkgName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getPkgName() {
		return pkgName;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static int getVersionCode() {
		return versionCode;
	}
}
