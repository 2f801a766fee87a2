/*
 * Checks a server for a newer build of the app, downloads the package, verifies it by MD5 against
 * the server's check code, and starts the system installer. The single shared instance needs a
 * config from init, whose Context is used throughout, and a Handler from setMainHandler, which
 * receives progress and outcomes as the public MSG_ codes. checkUpdate posts the fetched
 * UpdateInfo to the private UpdateHandler, which compares versions in updateIfNeeded.
 * downloadNewApk works on a worker thread and, for a verified file, posts back so UpdateHandler
 * shows the install prompt, whose positive button calls installApk. The fields updateInfo,
 * apkPath, conn, running and downloading are shared across these steps and threads.
 */
package com.syvovio.superapp.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvovio.light.R;
import com.syvovio.superapp.activity.UpgradeResultListener;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.MD5Tools;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.Cst;
import com.elvalio.net.utility.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is final with a private constructor, so the only instance comes from getInstance and
 * its fields are shared by every caller.
 */
@SuppressWarnings("all")
public final class UpdateService {

    private static final String TAG = "UpdateService";

    /**
     * MSG_GET_UPDATE_INFO is posted only to the internal UpdateHandler; the public codes below go
     * to the Handler given to setMainHandler, and MSG_GET_UPDATE_APK is sent to both.
     */
    private static final int MSG_GET_UPDATE_INFO = 1;
    public static final int MSG_GET_UPDATE_APK = 2;
    public static final int MSG_GET_UPDATE_APK_FAILED = 3;
    public static final int MSG_NO_VALID_STORAGE = 4;
    public static final int MSG_START_DOWNLOADING = 5;
    public static final int MSG_GET_UPDATE_INFO_FAILED = 9;

    // 安装包无效
    private static final int MSG_INVALID_APK_FILE = 6;

    // 出现新版本
    public static final int MSG_HAS_NEW_VERSION = 7;

    //初始化获取升级信息成功，且有新版本
    public static final int MSG_INIT_HAS_NEW_VERSION = 11;

    //没有新版本
    public static final int MSG_THE_LATEST_VERSION = 8;
    /**
     * Carries the whole percent in arg1 and a "downloaded M/total M" text in obj, built in
     * writeInputStreamToStorage.
     */
    public static final int MSG_DOWNLOAD_STEP = 10;

    public static final String SUPER_APP_ACTION_HAS_NEW_VERSION = "com.syvovio.light.HAS_NEW_VERSION";

    private static final String SHARE_PREFERENCES_NAME = "UpdateService";
    private static final String KEY_LAST_CHECK_UPDATE_TIME = "key_last_remind_update_time";
    /**
     * Set by getInputStreamFromUrl and read by writeInputStreamToStorage for the content length,
     * so the two must run in that order for the same download.
     */
    HttpURLConnection conn = null;

    /**
     * 传入的更新服务配置
     */
    private UpdateConfig updateConfig;

    /**
     * Filled from a successful server response in getUpdateInfo and read by the version check,
     * file naming, MD5 comparisons and the dialog listeners; it stays null until such a response
     * arrives.
     */
    private UpdateInfo updateInfo;
    /**
     * Path of the package whose MD5 matched, written by the download thread before it posts
     * MSG_GET_UPDATE_APK and read when the user confirms installation.
     */
    private String apkPath;
    /**
     * Cleared whenever a check or download ends without going on to installation; resetRunning
     * clears it from outside.
     */
    private boolean running;
    /**
     * True only while the worker thread fetches from the network; the download's finally block
     * resets it on success and failure alike.
     */
    private boolean downloading;
    private Handler mainHandler;
    UpgradeResultListener listener;
    /**
     * getUpdateInfoFailed and updateIfNeeded send to this Handler without a null check, so it has
     * to be set before checkUpdate is called.
     */
    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * Confirming the update prompt starts the background download.
     */
    private OnDialogClickListener updateConfirmDialogPositiveListener = new OnDialogClickListener() {
        @Override
        public void onClick() {
            downloadNewApk();
        }
    };

    private OnDialogClickListener updateConfirmDialogNegativeListener = new OnDialogClickListener() {
        @Override
        public void onClick() {
            running = false;

            // An update grade of "0" ends the process with System.exit(0); any other grade stores
            // the current time in milliseconds under KEY_LAST_CHECK_UPDATE_TIME in a private
            // preferences file.
            if (updateInfo.getUpdateGrade().equalsIgnoreCase("0")) {
                System.exit(0);
            } else {
                // remember the last remind time
                SharedPreferences.Editor sharedPreferenceEditor = updateConfig.context
                        .getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE)
                        .edit();
                sharedPreferenceEditor.putLong(KEY_LAST_CHECK_UPDATE_TIME,
                        System.currentTimeMillis());
                // commit writes synchronously, so the value is stored before the listener returns.
                sharedPreferenceEditor.commit();
            }
        }
    };

    private OnDialogClickListener installConfirmDialogPositiveListener = new OnDialogClickListener() {
        @Override
        public void onClick() {
            // Uses the field, so it installs whatever path the last verified download stored;
            // installApk hashes the file again before launching the installer.
            installApk(apkPath);
        }
    };

    private OnDialogClickListener installConfirmDialogNegativeListener = new OnDialogClickListener() {
        @Override
        public void onClick() {
            // Declining leaves the downloaded file in place, so a later downloadNewApk for the
            // same version can reuse it once its MD5 matches.
            running = false;

            if (updateInfo.getUpdateGrade().equalsIgnoreCase("0")) {

            }
        }
    };

    /**
     * Built by the no-argument Handler constructor during the first getInstance call, so its
     * messages run on that thread's Looper, which must exist.
     */
    private UpdateHandler handler = new UpdateHandler(this);

    private UpdateService() {
    }

    private static UpdateService updateService;

    //单例
    public static synchronized UpdateService getInstance() {
        if (updateService == null) {
            updateService = new UpdateService();
        }
        return updateService;
    }

    public void setUpgradeStatusListener(UpgradeResultListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化更新服务
     */
    public UpdateService init(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        if (this.updateConfig.context == null
                || TextUtils.isEmpty(this.updateConfig.updateInfoUrl)) {
            throw new RuntimeException("initialize failed, "
                    + "context=" + this.updateConfig.context + ","
                    + "updateInfoUrl=" + this.updateConfig.updateInfoUrl);
        }
        return this;
    }

    public void resetRunning() {
        running = false;
    }

    /**
     * 初始化时检查是否有新版本
     */
    public synchronized void initUpdate() {
        getUpdateInfo(Cst.UPGRADE_URL, true);
    }

    /**
     * Reporting check: the response goes through UpdateHandler into updateIfNeeded, and request
     * failures send MSG_GET_UPDATE_INFO_FAILED to mainHandler.
     */
    public synchronized void checkUpdate() {
        getUpdateInfo(Cst.UPGRADE_URL, false);
    }

    public void getUpdateInfoFailed() {
        mainHandler.sendEmptyMessage(MSG_GET_UPDATE_INFO_FAILED);
    }

    /**
     * Both public checks pass Cst.UPGRADE_URL and send the body {"type":"0"}; ifNeedCheckVersion
     * picks the silent path (true) or the reporting path (false).
     */
    private void getUpdateInfo(String url, final boolean ifNeedCheckVersion) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpNetWork.getInstance().requestData(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null body ends handling here, with no failure report on either path.
                if (jsonObject == null) {
                    return;
                }
                Log.i(TAG, "--response--" + jsonObject.toString());

                // Parses the body's string form into HttpUpdateResponse; a null result is handled
                // like a non-success code at the end of this method.
                HttpUpdateResponse updateResponse = JsonUtil.fromJson(jsonObject.toString(), HttpUpdateResponse.class);
                if (updateResponse != null) {
                    // Only the code "1000" is accepted; any other code skips to the failure report
                    // below.
                    if (updateResponse.getCode().equals("1000")) {
                        // 判断当前版本号是否为最新版

                        updateInfo = updateResponse.getData();

                        // The regex guards parseInt: a version such as "12" is compared, while
                        // "1.2" or an empty string makes the silent path do nothing. Example:
                        // server "12" against an installed versionCode of 11 posts
                        // MSG_INIT_HAS_NEW_VERSION.
                        if (ifNeedCheckVersion && updateInfo!=null && updateInfo.getVersion().matches("[0-9]+")) {
                            if (Integer.parseInt(updateInfo.getVersion()) > getVersionCode()) {
                                Message message = mainHandler.obtainMessage(MSG_INIT_HAS_NEW_VERSION);
                                mainHandler.sendMessage(message);
                            }
                        } else if (!ifNeedCheckVersion) {
                            // Drops UpdateHandler messages still queued from an earlier check or
                            // download, so only this response is processed next.
                            handler.removeCallbacksAndMessages(null);

                            updateInfo = updateResponse.getData();
                            // No obj is attached, so UpdateHandler passes isUpdate = true to
                            // updateIfNeeded.
                            Message message = handler.obtainMessage(UpdateService.MSG_GET_UPDATE_INFO);
                            handler.sendMessage(message);
                        }
                        return;

                    }
                }
                // Reached for a null parse result or a non-success code; the silent start-up path
                // suppresses the report.
                if (!ifNeedCheckVersion) {
                    getUpdateInfoFailed();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors are reported only on the reporting path.
                if (!ifNeedCheckVersion) {
                    getUpdateInfoFailed();
                }
            }
        });

    }

    /**
     * Reads the installed package's versionCode; if the lookup fails it returns 0, so any positive
     * server version counts as newer.
     */
    private int getVersionCode() {
        PackageInfo info = null;
        int versionCode = 0;
        try {
            info = updateConfig.context.getPackageManager().getPackageInfo(
                    updateConfig.context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Runs on UpdateHandler's thread with the info stored by getUpdateInfo. A missing or
     * non-numeric version is reported as a failure to the listener and mainHandler; otherwise the
     * server version is compared with getVersionCode, and the listener receives the info whether
     * it is newer or not.
     */
    private void updateIfNeeded(boolean isUpdate) {
        Log.i(TAG, "start to check update information");

        // Catches a null UpdateInfo as well as any version that is not made only of digits, before
        // parseInt can throw.
        if (updateInfo == null || !updateInfo.getVersion().matches("[0-9]+")) {
            // 更新信息不可用，显示错误，结束流程
            Log.e(TAG, "can not get qualified version code");
            Log.e(TAG, "updateInfo=" + updateInfo);
            if (updateInfo != null) {
                Log.e(TAG, "updateInfo.getVersion()=" + updateInfo.getVersion());
            }
            running = false;
            if (listener != null)
                listener.onResultFailed();

            mainHandler.sendEmptyMessage(MSG_GET_UPDATE_INFO_FAILED);

            return;
        }

        // 判断当前版本号是否比获取到的信息中版本号小
        if (Integer.parseInt(updateInfo.getVersion()) > getVersionCode()) {
            // 版本号小，通知有新版本
            if (listener != null)
                listener.onResult(updateInfo);
            // The test is strictly greater: server "15" with installed 14 reaches here, while
            // server "14" with installed 14 takes the else branch.
            mainHandler.sendEmptyMessage(MSG_HAS_NEW_VERSION);
            // With isUpdate true, the value the reporting path always passes, running stays set
            // after a newer version is reported.
            if (!isUpdate)
                running = false;

        } else {
            // 版本号大或与获取到的版本信息中的相同，结束流程
            Log.i(TAG, "already latest, no need to update");
            if (listener != null)
                listener.onResult(updateInfo);

            mainHandler.sendEmptyMessage(MSG_THE_LATEST_VERSION);
            running = false;
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void resetDownloading() {
        downloading = false;
    }

    /**
     * Does all work on a new thread: it resolves the target path, reuses a file already there if
     * its MD5 matches updateInfo's check code, and otherwise downloads and verifies a fresh copy.
     * Each outcome is reported to mainHandler when it is set. Only a verified file also posts
     * MSG_GET_UPDATE_APK to UpdateHandler, which shows the install prompt. updateInfo must be
     * non-null, since its check code, URL and version are read.
     */
    public void downloadNewApk() {
        Log.i(TAG, "_downloadNewApk");




        new Thread() {
            @Override
            public void run() {
                // This local shadows the apkPath field; the field is written only after the file
                // passes its MD5 check.
                String apkPath = getApkFileStoragePath();
                Log.i(TAG, "_downloadNewApk: apk path=" + apkPath);

                if (!TextUtils.isEmpty(apkPath)) {
                    File localFile = new File(apkPath);
                    // A file left by an earlier run for the same version has the same name, so a
                    // matching MD5 skips the network entirely.
                    if (localFile.exists()) {
                        // check MD5
                        String md5 = null;
                        try {
                            // Hashing failures leave md5 null, which fails the comparison and
                            // leads to the delete below.
                            md5 = MD5Tools.getFileMD5String(localFile);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(
                                updateInfo.getCheckCode())) {
                            Log.d(TAG, "upgrade apk already downloaded!");
                            // correct apk file existed, just use it
                            UpdateService.this.apkPath = apkPath;
                            handler.sendEmptyMessage(MSG_GET_UPDATE_APK);
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(MSG_GET_UPDATE_APK);
                            }
                            return;
                        } else {
                            Log.d(TAG, "existed file is invalid. md5=" + md5);
                            // The mismatching file is removed and the same path is downloaded
                            // again; a failed delete is only logged, since FileOutputStream
                            // truncates the file anyway.
                            boolean deleted = localFile.delete();
                            Log.d(TAG, "existed file is invalid. deleteResult=" + deleted);
                        }
                    }

                    // Set before the start notice so a receiver querying isDownloading already
                    // sees true.
                    downloading = true;
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(MSG_START_DOWNLOADING);
                    }
                    InputStream inputStream = null;
                    try {
                        String url1 = new String(updateInfo.getUrl());
                        // Percent-encodes, as UTF-8, each character that checkChar flags, one at a
                        // time, and copies everything else, including ':', '/', '?' and '%',
                        // unchanged. A CJK ideograph, three bytes in UTF-8, becomes three %XX
                        // escapes, while the scheme and host pass through as given.
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < url1.length(); i++) {
                            if (checkChar(url1.charAt(i))) {
                                stringBuffer.append(URLEncoder.encode(String.valueOf(url1.charAt(i)), "utf-8"));
                            } else {
                                stringBuffer.append(url1.charAt(i));
                            }
                        }

                        // Opening the stream also stores the connection in conn, which the next
                        // call reads.
                        inputStream = getInputStreamFromUrl(stringBuffer.toString());
                        Log.i(TAG, "_downloadNewApk: get input stream successfully");
                        writeInputStreamToStorage(apkPath, inputStream);
                        // check MD5
                        String md5 = MD5Tools.getFileMD5String(new File(apkPath));
                        if (!TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(
                                updateInfo.getCheckCode())) {
                            Log.i(TAG, "_downloadNewApk: md5 is correct");
                            UpdateService.this.apkPath = apkPath;
                            Message message = handler.obtainMessage(MSG_GET_UPDATE_APK);
                            handler.sendMessage(message);
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(MSG_GET_UPDATE_APK);
                            }
                        } else {
                            Log.i(TAG, "_downloadNewApk: md5 is wrong");
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(MSG_GET_UPDATE_APK_FAILED);
                            }
                            // The mismatching file stays on disk; the next downloadNewApk finds
                            // it, fails the MD5 test and deletes it.
                            running = false;
                        }
                    } catch (Exception e) {
                        // show message of failing to get update apk

                        e.printStackTrace();
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(MSG_GET_UPDATE_APK_FAILED);
                        }
                        running = false;
                    } finally {
                        downloading = false;
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Taken only if getApkFileStoragePath returns an empty string.
                    Log.e(TAG, "No storage available!");
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(MSG_NO_VALID_STORAGE);
                    }
                    running = false;
                }
            }
        }.start();
    }

    /**
     * True when c lies in one of six Unicode blocks: CJK unified ideographs, their extension A,
     * CJK compatibility ideographs, general punctuation, CJK symbols and punctuation, or halfwidth
     * and fullwidth forms. ASCII letters, digits and symbols belong to none of them and return
     * false.
     */
    public static boolean checkChar(char c) {//判断字符是否为中文字符或中文标点
        if ((Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * Prefers the external cache directory when external storage is mounted and that directory is
     * usable; otherwise it uses the app-private directory from getDir("temp"), which the platform
     * creates if needed. Either way the file name from generateApkFileName is appended, so the
     * result is never empty.
     */
    private String getApkFileStoragePath() {
        String apkPath;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = getExternalCacheDir(updateConfig.context);
            if (externalCacheDir != null) {
                apkPath = externalCacheDir.getAbsolutePath() + "/" + generateApkFileName();
            } else {
                // external cache dir is not ready, try to use cache directory inside app
                // instead
                apkPath = updateConfig.context
                        .getDir("temp",
                                Context.MODE_PRIVATE)
                        .getAbsolutePath() + "/" + generateApkFileName();
            }
        } else {
            // Use cache directory inside app to save apk because external storage is not ready
            apkPath = updateConfig.context
                    .getDir("temp",
                            Context.MODE_PRIVATE)
                    .getAbsolutePath() + "/" + generateApkFileName();
        }
        return apkPath;
    }

    /**
     * Returns null when the platform has no external cache directory or it cannot be created. A
     * newly created directory also gets a .nomedia marker so media scanners skip it, and failing
     * to write that marker also yields null, sending the caller to internal storage.
     */
    private File getExternalCacheDir(Context context) {
        File dataDir = context.getExternalCacheDir();
        if (dataDir == null) {
            return null;
        }
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                Log.w(TAG, "Unable to create external cache directory");
                return null;
            }
            try {
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.w(TAG, "Can't create \".nomedia\" file in application external cache directory");
                return null;
            }
        }
        return dataDir;
    }

    /**
     * Example: version "12" gives "<package>_v12.apk"; this fixed name per version lets
     * downloadNewApk find and reuse an earlier download.
     */
    private String generateApkFileName() {
        return updateConfig.context.getPackageName() + "_v"
                + updateInfo.getVersion()
                + ".apk";
    }

    /**
     * Opens a GET connection with a 5 s connect timeout and an 8 s per-read timeout and keeps it
     * in conn. getInputStream throws an IOException for connection failures and HTTP error
     * statuses, which the download thread catches.
     */
    private InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException {
        InputStream inputStream;
        URL url = new URL(urlStr);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(8000);
        conn.setRequestMethod("GET");
        inputStream = conn.getInputStream();
        return inputStream;
    }

    /**
     * Copies the stream to apkPath in 50 KB chunks, creating or truncating the file, and reports
     * progress through mainHandler. It relies on conn being the connection that produced
     * inputStream. Read and write exceptions propagate to the caller after the output stream is
     * closed.
     */
    public void writeInputStreamToStorage(String apkPath, InputStream inputStream) throws Exception {
        OutputStream outputStream = null;
        try {
            File apkFile = new File(apkPath);
            // 实现文件的创建
            outputStream = new FileOutputStream(apkFile);
            byte[] temp = new byte[50 * 1024];

            int length = 0;
            long total = 0;
            // getContentLength returns -1 when the server sends no length, which turns off the
            // progress messages below.
            int len = conn.getContentLength();
            int pre = 0;
            // Size in tenths of a megabyte by integer division: 5,242,880 bytes gives 52,428,800 /
            // 1,048,576 = 50, shown as "5.0"; 5,000,000 bytes gives 47, shown as "4.7".
            double f = (conn.getContentLength() * 10) / (1024 * 1024);
            DecimalFormat df = new DecimalFormat("0.0");
            String fileSizeString = df.format(f / 10);
            // From here df formats with two decimals, used for the downloaded amount in the
            // progress text.
            df = new DecimalFormat("0.00");
            String fileSizecompletedString = df.format(f);
            while ((length = inputStream.read(temp)) != -1) {

                total += length;
                // 计算当前下载的百分比，并经由消息传出
                double completedSize = (total * 100) / (1024 * 1024);
                outputStream.write(temp, 0, length);
                // A message goes out only when the whole percent changes, one per percent step.
                // Example: 2,500,000 of 5,000,000 bytes gives arg1 = 50 and the text "2.38M/4.7M".
                if (mainHandler != null && len > 0 && pre != total * 100 / len) {
                    pre = (int) (total * 100 / len);
                    Message message = mainHandler.obtainMessage(MSG_DOWNLOAD_STEP);
                    message.arg1 = pre;
                    double completedSizeDouble = completedSize / 100;
                    message.obj = df.format(completedSizeDouble) + "M/" + fileSizeString + "M";
                    mainHandler.sendMessage(message);
                }

            }
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on UpdateHandler's thread after a verified download; DialogUtil receives an empty
     * negative-button text along with both install listeners.
     */
    private void showInstallConfirmDialog() {
        Log.i(TAG, "_showInstallConfirmDialog");

        String message = updateConfig.context.getString(R.string.update_install_msg_default);
        String positiveBtnTxt = updateConfig.context.getString(R.string.update_install_now_default);
        String negativeBtnTxt = updateConfig.context.getString(R.string.update_install_later_default);


        DialogUtil.showUpdateNotCancleDialog(updateConfig.context, message, positiveBtnTxt, "",
                installConfirmDialogPositiveListener,
                installConfirmDialogNegativeListener);
    }

    /**
     * Returns silently if the file is gone, and posts MSG_INVALID_APK_FILE when its MD5 no longer
     * matches updateInfo's check code; the hash is checked again because the file sits on disk
     * between download and confirmation.
     */
    private void installApk(String apkPath) {
        Log.i(TAG, "_installApk");

        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        if (!matchesCheckCode(file)) {
            Log.i(TAG, "_installApk: md5 is wrong");
            handler.sendEmptyMessage(MSG_INVALID_APK_FILE);
            return;
        }

        Intent installIntent = new Intent(Intent.ACTION_VIEW);

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 24) {
            File apkFile = new File(apkPath);
            PackageInfo packageInfo = updateConfig.context
                    .getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                Log.i(TAG, "_installApk: invalid apk file");
                handler.sendEmptyMessage(MSG_INVALID_APK_FILE);
                return;
            } else {
                apkFile.setExecutable(true, false);
                apkFile.setReadable(true, false);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity be called from a Context that is not
                // an Activity.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
            }
        } else {

            Uri apkUri = FileProvider.getUriForFile(updateConfig.context,
                    "com.syvovio.light.fileprovider", file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
        }

        updateConfig.context.startActivity(installIntent);
    }

    /**
     * Returns false when updateInfo is null or hashing fails, since md5 then stays null.
     */
    private boolean matchesCheckCode(File file) {
        String md5 = null;
        try {
            md5 = MD5Tools.getFileMD5String(file);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return updateInfo != null && !TextUtils.isEmpty(md5)
                && md5.equalsIgnoreCase(updateInfo.getCheckCode());
    }

    /**
     * Builds a two-button AlertDialog that forwards each button to its OnDialogClickListener, so
     * both listeners must be non-null. Touching outside does not close it, a cancel goes to
     * cancelListener, and the TYPE_SYSTEM_ALERT window type lets it appear over other windows
     * without an Activity.
     */
    private static AlertDialog buildDefaultAlertDialog(Context context, String message,
                                                       String positiveBtn, String negativeBtn,
                                                       final OnDialogClickListener positiveListener,
                                                       final OnDialogClickListener negativeListener,
                                                       DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                positiveListener.onClick();
            }
        });
        builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                negativeListener.onClick();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * Wraps a caller-built layout and attaches click handlers to the given button views, which
     * must be non-null. Each handler dismisses the dialog before calling its listener, so listener
     * code runs after the dialog is gone.
     */
    private static Dialog buildCustomizedDialog(Context context,
                                                View contentView,
                                                String defaultMessage,
                                                View positiveBtn,
                                                View negativeBtn,
                                                final OnDialogClickListener positiveListener,
                                                final OnDialogClickListener negativeListener,
                                                DialogInterface.OnCancelListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        builder.setCancelable(true);
        builder.setOnCancelListener(cancelListener);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                positiveListener.onClick();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                negativeListener.onClick();
            }
        });
        return dialog;
    }

    /**
     * Callback for a dialog button, independent of the dialog or view that raised it.
     */
    public interface OnDialogClickListener {
        void onClick();
    }

    /**
     * 功能描述:升级服务配置。
     */
    public static final class UpdateConfig {

        /**
         * 默认的更新检测周期
         */
        private static final long DEFAULT_UPDATE_INTERVAL = 24 * 60 * 60;

        /**
         * 更新信息获取url
         */
        private String updateInfoUrl;

        /**
         * 更新检测周期
         */
        private long updateInterval = DEFAULT_UPDATE_INTERVAL;

        /**
         * 应用上下文
         */
        private Context context;

        /**
         * 更新提示对话框布局
         */
        private View updateConfirmDialogLayout;

        /**
         * 更新提示对话框"确定"按钮
         */
        private View updateConfirmDialogPositiveButton;

        /**
         * 更新提示对话框"取消"按钮
         */
        private View updateConfirmDialogNegativeButton;

        /**
         * 安装提示对话框布局
         */
        private View installConfirmDialogLayout;

        /**
         * 安装提示对话框"确定"按钮
         */
        private View installConfirmDialogPositiveButton;

        /**
         * 安装提示对话框"取消"按钮
         */
        private View installConfirmDialogNegativeButton;

        /**
         * 是否忽略提醒检测
         */
        private boolean forceCheckUpdate;


        /**
         * Only the Context is set here; init also demands a non-empty updateInfoUrl, set through
         * setUpdateInfoUrl.
         */
        public UpdateConfig(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public String getUpdateInfoUrl() {
            return updateInfoUrl;
        }

        /**
         * Setters return this so a config can be built in one chained expression.
         */
        public UpdateConfig setUpdateInfoUrl(String updateInfoUrl) {
            this.updateInfoUrl = updateInfoUrl;
            return this;
        }

        public boolean isForceCheckUpdate() {
            return forceCheckUpdate;
        }

        /**
         * 设置是否忽略提醒检测
         */
        public UpdateConfig setForceCheckUpdate(boolean ignoreRemindCheckUpdate) {
            this.forceCheckUpdate = ignoreRemindCheckUpdate;
            return this;
        }

        public long getUpdateInterval() {
            return updateInterval;
        }

        /**
         * 设置更新检测周期
         */
        public UpdateConfig setUpdateInterval(long intervalInSecond) {
            // The value is in seconds; the default is 24 * 60 * 60 = 86,400, one day.
            this.updateInterval = intervalInSecond;
            return this;
        }

        public View getUpdateConfirmDialogLayout() {
            return updateConfirmDialogLayout;
        }

        public UpdateConfig setUpdateConfirmDialogLayout(View updateConfirmDialogLayout) {
            this.updateConfirmDialogLayout = updateConfirmDialogLayout;
            return this;
        }

        public View getUpdateConfirmDialogPositiveButton() {
            return updateConfirmDialogPositiveButton;
        }

        public UpdateConfig setUpdateConfirmDialogPositiveButton(
                View updateConfirmDialogPositiveButton) {
            this.updateConfirmDialogPositiveButton = updateConfirmDialogPositiveButton;
            return this;
        }

        public View getUpdateConfirmDialogNegativeButton() {
            return updateConfirmDialogNegativeButton;
        }

        public UpdateConfig setUpdateConfirmDialogNegativeButton(
                View updateConfirmDialogNegativeButton) {
            this.updateConfirmDialogNegativeButton = updateConfirmDialogNegativeButton;
            return this;
        }

        public View getInstallConfirmDialogLayout() {
            return installConfirmDialogLayout;
        }

        public UpdateConfig setInstallConfirmDialogLayout(View installConfirmDialogLayout) {
            this.installConfirmDialogLayout = installConfirmDialogLayout;
            return this;
        }

        public View getInstallConfirmDialogPositiveButton() {
            return installConfirmDialogPositiveButton;
        }

        public UpdateConfig setInstallConfirmDialogPositiveButton(
                View installConfirmDialogPositiveButton) {
            this.installConfirmDialogPositiveButton = installConfirmDialogPositiveButton;
            return this;
        }

        public View getInstallConfirmDialogNegativeButton() {
            return installConfirmDialogNegativeButton;
        }

        public UpdateConfig setInstallConfirmDialogNegativeButton(
                View installConfirmDialogNegativeButton) {
            this.installConfirmDialogNegativeButton = installConfirmDialogNegativeButton;
            return this;
        }
    }

    /**
     * Holds the service through a WeakReference so queued messages do not keep it reachable; a
     * cleared reference is only logged.
     */
    private static class UpdateHandler extends Handler {
        private WeakReference<UpdateService> wf;

        public UpdateHandler(UpdateService updateService) {
            super();
            wf = new WeakReference<>(updateService);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateService updateService = wf.get();
            if (updateService != null) {
                switch (msg.what) {
                    case MSG_GET_UPDATE_INFO: {
                        // getUpdateInfo attaches no obj, so isUpdate is true unless a sender
                        // passes a Boolean.
                        updateService.updateIfNeeded((msg.obj instanceof Boolean ? (Boolean) msg.obj : true));
                        break;
                    }
                    case MSG_GET_UPDATE_APK:
                        // Reached after the download thread stored a verified apkPath, so the
                        // install prompt acts on that file.
                        updateService.showInstallConfirmDialog();
                        break;
                    // The download thread sends these codes to mainHandler rather than to this
                    // handler, so no action is taken here.
                    case MSG_GET_UPDATE_APK_FAILED:
                        break;
                    case MSG_NO_VALID_STORAGE:
                        break;
                    case MSG_START_DOWNLOADING:
                        break;
                }
            } else {
                Log.e(TAG, "Weak Reference UpdateService is null");
            }
        }
    }

}
