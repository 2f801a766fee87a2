/*
 * Fetches web UI packages for devices into the app's files "UI/" folder and keeps their records
 * through the SDKManager DAO. getUi uses a stored package when the DAO has a record for the id and
 * the local file exists; otherwise it starts a download. The download listeners report progress
 * through onGetUiStatus and send the final local path in a Message to handler, whose handleMessage
 * passes it to onGetUiLisener. When a download fails, the previously saved package path for the
 * same device is delivered if that file still exists; otherwise the path is null.
 */
package com.syvovio.superapp.remoteui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.remoteui.ippsdkmanager.DownloadManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.SDKInfo;
import com.syvovio.superapp.remoteui.ippsdkmanager.SDKManager;
import com.syvovio.superapp.remoteui.ippsdkmanager.UIPkgeInfo;
import com.syvovio.superapp.remoteui.ippsdkmanager.ZIP;

import java.io.File;

public class WebUiManager {

    DownloadManager.OnDownloadLisener downloadLisener;

    /**
     * A Handler built without a Looper binds to the thread that creates it, so the thread that
     * first calls getInstance must have a Looper, and every onGetUiLisener call runs on that
     * thread. A message with no bundle yields an empty Bundle, so the listener receives null.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            OnGetUiLisener lisener = (OnGetUiLisener) msg.obj;
            lisener.onGetUiLisener(msg.getData().getString("localPath"));
        }
    };

    private static WebUiManager s_instance;
    DownloadManager download;
    private Context context;
    SDKManager sdkManager;

    WebUiManager(Context context) {
        this.context = context;
        sdkManager = SDKManager.getInstance();
        download = DownloadManager.getInstance(context);
    }

    /**
     * Creates the single instance lazily under the class lock, using the application context.
     */
    public static WebUiManager getInstance() {
        synchronized (WebUiManager.class) {
            if (s_instance == null) {
                s_instance = new WebUiManager(SuperApplictacion.getApplication().getApplicationContext());
            }
            return s_instance;
        }
    }

    /**
     * Downloads without unzipping. On success the zip path is stored in info, and the device
     * record is inserted or updated without calling saveUIInfo. The path delivered is
     * info.getLoaclPath(), which getUi sets before calling this method.
     */
    public void downloadUiNL(final UIPkgeInfo info, final OnGetUiLisener onGetUi) {
        DownloadManager.OnDownloadLisener downloadLisener = new DownloadManager.OnDownloadLisener() {

            @Override
            public void onDownloadSucces(String successPath) {
                // Progress jumps to 90 (UNZIP) and then 95 (COMMPLETE) within this callback, after
                // the DOWNLOADING updates.
                onGetUi.onGetUiStatus(UIPKGSTATUS.UNZIP, 90);
                Log.v("WebUiManager LH", "onDownloadSucces:" + info.getId());
                info.setZipFileString(successPath);
                Bundle bundle = new Bundle();
                bundle.putString("localPath", info.getLoaclPath());
                Message msg = handler.obtainMessage();
                msg.obj = onGetUi;
                onGetUi.onGetUiStatus(UIPKGSTATUS.COMMPLETE, 95);
                saveDeviceInfo(info);
                msg.setData(bundle);
                handler.sendMessage(msg);
                Log.d("SDKManager", "download succes:" + successPath);
            }

            @Override
            public void onDownloadFailure(String failurePath) {
                // The fallback looks up the stored package by device, not by id, so an older
                // package for the same device can be delivered.
                UIPkgeInfo uiInfo = sdkManager.getSdkDao().getUiInfoByDevice(info.getDevice());
                Message msg = handler.obtainMessage();
                if (uiInfo != null) {
                    Bundle bundle = new Bundle();
                    if (new File(uiInfo.getLoaclPath()).exists()) {
                        bundle.putString("localPath", uiInfo.getLoaclPath());
                    }
                    msg.setData(bundle);
                }
                msg.obj = onGetUi;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadProgress(int progress) {
                onGetUi.onGetUiStatus(UIPKGSTATUS.DOWNLOADING, progress);
            }
        };
        String path = context.getFilesDir().getAbsolutePath() + "/UI/";

        if (!TextUtils.isEmpty(info.getUrl())) {
            String names[] = info.getUrl().split("/");
            String filename = names[names.length - 1];
            download.downloadFile(info, path, filename, downloadLisener);
        } else
            downloadLisener.onDownloadFailure(info.getUrl());

    }

    /**
     * Unlike downloadUiNL, this extracts the zip into "UI/<id>" and succeeds only if
     * info.getLoaclPath() exists after extraction. Only then are both the device record and the UI
     * record saved.
     */
    public void downloadUi(final UIPkgeInfo info, final OnGetUiLisener onGetUi) {
        DownloadManager.OnDownloadLisener downloadLisener = new DownloadManager.OnDownloadLisener() {

            @Override
            public void onDownloadSucces(String successPath) {
                onGetUi.onGetUiStatus(UIPKGSTATUS.UNZIP, 90);
                String outPath = context.getFilesDir().getAbsolutePath() + "/UI/" + info.getId();
                Bundle bundle = new Bundle();
                bundle.putString("localPath", info.getLoaclPath());
                Message msg = handler.obtainMessage();
                msg.obj = onGetUi;
                try {
                    ZIP.UnZipFolder(successPath, outPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    File tem=new File(outPath);
                    deleteRecursive(tem);
                    onDownloadFailure(info.getUrl());
                    return;
                }

                if (new File(info.getLoaclPath()).exists()) {
                    onGetUi.onGetUiStatus(UIPKGSTATUS.COMMPLETE, 95);
                    saveDeviceInfo(info);
                    sdkManager.getSdkDao().saveUIInfo(info);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    Log.d("SDKManager", "download succes:" + successPath);
                } else onDownloadFailure(outPath);


            }

            @Override
            public void onDownloadFailure(String failurePath) {
                UIPkgeInfo uiInfo = sdkManager.getSdkDao().getUiInfoByDevice(info.getDevice());
                Message msg = handler.obtainMessage();
                if (uiInfo != null) {
                    Bundle bundle = new Bundle();
                    if (new File(uiInfo.getLoaclPath()).exists()) {
                        bundle.putString("localPath", uiInfo.getLoaclPath());
                    }
                    msg.setData(bundle);
                }
                msg.obj = onGetUi;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloadProgress(int progress) {
                onGetUi.onGetUiStatus(UIPKGSTATUS.DOWNLOADING, progress);
            }
        };
        String path = context.getFilesDir().getAbsolutePath() + "/UI/";

        if (!TextUtils.isEmpty(info.getUrl())) {
            String names[] = info.getUrl().split("/");
            String filename = names[names.length - 1];
            download.downloadFile(info, path, filename, downloadLisener);
        } else
            downloadLisener.onDownloadFailure(info.getUrl());

    }

    public void getSDK(SDKInfo info, SDKManager.OnGetSDK lisener) {
        sdkManager.getSDK(info, lisener);
    }

    public UIPkgeInfo getCatchUi(String device) {
        return sdkManager.getSdkDao().getUiInfoByDevice(device);
    }

    public UIPkgeInfo getCatchUiById(String id) {
        return sdkManager.getSdkDao().getDeviceUiById(id);
    }


    /**
     * Inserts the record when none exists for the device, otherwise updates it. The lock on the
     * instance keeps the check and the write from interleaving with other calls.
     */
    private synchronized void saveDeviceInfo(UIPkgeInfo uiInfo) {
        UIPkgeInfo info = sdkManager.getSdkDao().getUiInfoByDevice(uiInfo.getDevice());
        if (info == null) {
            sdkManager.getSdkDao().saveDeviceInfo(uiInfo);
        } else
            sdkManager.getSdkDao().upDeviceInfo(uiInfo);
    }

    /**
     * With id "42" and paramer "/index.html?x=1", the local path becomes
     * ".../UI/42/index.html?x=1". That full string is stored in info, while the existence check
     * and the listener both use ".../UI/42/index.html".
     */
    public void getUi(final UIPkgeInfo info, final OnGetUiLisener onGetUis, String paramer) {
        if (context == null) {
            context = SuperApplictacion.getApplication().getApplicationContext();
        }
        String path = context.getFilesDir().getAbsolutePath() + "/UI/" + (info.getId() + paramer);
        info.setLocalPath(path);
        UIPkgeInfo uiInfo = null;
        if (!TextUtils.isEmpty(info.getId())) {
            uiInfo = sdkManager.getSdkDao().getDeviceUiById(info.getId());
        }
        // With no DAO record for the id, or an empty id, the package is downloaded again even if
        // files are already present.
        if (uiInfo == null) {
            downloadUiNL(info, onGetUis);
        } else {
            // 去掉查询参数后检查本地文件是否存在
            if (path.indexOf("?")!=-1){
                path=path.split("\\?")[0];
            }
            if (new File(path).exists()) {
                onGetUis.onGetUiStatus(UIPKGSTATUS.COMMPLETE, 95);
                onGetUis.onGetUiLisener(path);
                saveDeviceInfo(info);
            } else {
                downloadUiNL(info, onGetUis);
            }

        }
    }

    /**
     * Returns false when no zip path is recorded. A successful extraction clears that path, so a
     * repeated call returns false. A failed one deletes the output folder.
     */
    public boolean unZipFile(UIPkgeInfo uiInfo) {
        if (TextUtils.isEmpty(uiInfo.getZipFileString())) return false;
        String outPath = context.getFilesDir().getAbsolutePath() + "/UI/" + uiInfo.getId();
        try {
            ZIP.UnZipFolder(uiInfo.getZipFileString(), outPath);
            uiInfo.setZipFileString("");
            saveDeviceInfo(uiInfo);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            File tem=new File(outPath);
            deleteRecursive(tem);
            return false;
        }
    }

    /**
     * Deletes children first because File.delete cannot remove a directory that is not empty.
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public interface OnGetUiLisener {
        void onGetUiLisener(String fileString);

        void onGetUiStatus(UIPKGSTATUS status, int prog);
    }

    public enum UIPKGSTATUS {
        DOWNLOADING, UNZIP, COMMPLETE
    }
}
