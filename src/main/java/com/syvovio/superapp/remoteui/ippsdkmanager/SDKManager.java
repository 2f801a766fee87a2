/*
 * Turns an SDKInfo into an SDKLoader. getSDK reads the stored path through SDKDao; if the path
 * exists and the file is still there, it builds the loader on a new thread, and otherwise it falls
 * back to downloadPlugin. init must run before getInstance, which returns null until then, and
 * each init replaces the instance. Results go to the caller's OnGetSDK, with null on the failure
 * paths.
 */
package com.syvovio.superapp.remoteui.ippsdkmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.remoteui.database.SDKDao;

public class SDKManager {
    static SDKManager instance;
    DownloadManager download;
    Context context;
    DownloadManager.OnDownloadLisener downloadLisener;
    SDKDao sdkDao;

    public static SDKManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
            instance = new SDKManager(context);
    }

    private SDKManager(Context context) {
        this.context = context;
        download = DownloadManager.getInstance(context);
        sdkDao = new SDKDao(context);
    }

    public SDKDao getSdkDao() {
        return sdkDao;
    }

    private void downloadPlugin(final SDKInfo sdkInfo, final OnGetSDK onGetSDK) {

        // On success the path is stored, then a loader is built. The loader can still be null if
        // the file has gone.
        DownloadManager.OnDownloadLisener lisener = new DownloadManager.OnDownloadLisener() {

            @Override
            public void onDownloadSucces(String localpath) {
                sdkInfo.setLoacalPath(localpath);
                // saveSDKInfo never overwrites an existing row, so a download to a different path
                // leaves the older path stored.
                sdkDao.saveSDKInfo(sdkInfo);
                Log.d("SDKManager", "download succes:" + localpath);
                SDKLoader sdkLoader = SDKLoader.newInstance(context, localpath);
                onGetSDK.onGetSDK(sdkLoader);
            }

            @Override
            public void onDownloadFailure(String failuer) {
                // Failure is passed on as a null loader.
                onGetSDK.onGetSDK(null);
            }

            @Override
            public void onDownloadProgress(int i) {
            }

        };
        String url = sdkInfo.getUrl();
        // A null or empty URL reports failure at once, on the caller's thread.
        if (!TextUtils.isEmpty(url)) {
            url.split("/");
        } else {
            lisener.onDownloadFailure(sdkInfo.getUrl());
        }
    }

    public void getSDK(final SDKInfo sdkInfo, final OnGetSDK onGetSDK) {
        // The database read runs on the calling thread; only building the loader moves to a new
        // thread.
        final String localPath = sdkDao.getSDKPath(sdkInfo.getId());
        if (TextUtils.isEmpty(localPath)) {
            downloadPlugin(sdkInfo, onGetSDK);
        } else {
            Thread th = new Thread() {
                @Override
                public void run() {
                    sdkInfo.setLoacalPath(localPath);
                    // newInstance returns null when no file exists at the stored path.
                    SDKLoader sdkLoader = SDKLoader.newInstance(context, localPath);
                    if (sdkLoader == null) {
                        // 文件可能被误删，直接重下
                        downloadPlugin(sdkInfo, onGetSDK);
                    } else {
                        onGetSDK.onGetSDK(sdkLoader);
                    }
                }
            };
            th.start();
        }
    }

    /**
     * Example: "sdk.jar" gives "jar". With no dot, lastIndexOf is -1, substring(0) is used, and
     * the whole name comes back.
     */
    String getsuffix(String filename) {
        int lastIndex = filename.lastIndexOf(".");
        String suffix = filename.substring(lastIndex + 1);
        return suffix;
    }

    /**
     * Checks only for a stored row, not whether the file still exists.
     */
    boolean SDKexists(String sdkId) {
        String localPath = sdkDao.getSDKPath(sdkId);
        if (TextUtils.isEmpty(localPath)) {
            return false;
        } else {
            return true;
        }
    }

    public interface OnGetSDK {
        public void onGetSDK(SDKLoader loader);
    }

}
