/*
 * Launches another installed app by package name and offers to download it when launching fails.
 * start stores the package name, download URL and file name in fields, and the download dialog's
 * listener reads them later, so they reflect the most recent start call. If the user is online, a
 * saved login name exists and the target app's signature matches this app's, the stored username
 * and password are added to the launch intent. Any exception during launch leads to a download
 * dialog whose text depends on the current network type.
 */
package com.syvovio.superapp.activity.main;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.DownLoadUtil;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过包名启动三方应用，
 * 未安装时提示下载。
 */
public class StartAPP {
    String downloadUrl;
    String fileName;
    Context mContext;
    String packagename = "";
    public StartAPP(Context context) {
        this.mContext = context;
    }

    public void start(String packageName, String downloadUrl, String fileName) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.packagename = packageName;
        try {
            Intent intent;

            PackageManager packageManager = mContext.getPackageManager();
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launch activity. Using that null intent below throws, which sends control to the
            // download dialog.
            intent = packageManager.getLaunchIntentForPackage(packageName);

            if (UserCenter.status() == UserCenter.STATUS.ON_LIEN) {
                String username = LoginUtil.getLoginNameWhenLogout(mContext);
                // Credentials are attached only when the login name is non-empty and
                // checkSignatures returns SIGNATURE_MATCH; a missing or differently signed package
                // skips this block.
                if (!TextUtils.isEmpty(username) && packageManager.checkSignatures(mContext.getPackageName(), packageName)
                        == PackageManager.SIGNATURE_MATCH) {
                    String password = LoginUtil.getUserByName(username, mContext).getPassword();
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                }
            }
            mContext.startActivity(intent);
        } catch (Exception exception) {
            // If the network status is none of MOBILE, WIFI or OFF, the dialog shows an empty
            // message.
            String message = "";
            if (NetworkStatus.MOBILE == NetworkStatusManager.getInstance().getNetworkStatus()) {
                message = mContext.getResources().getString(R.string.app_not_install_moblie);
            } else if (NetworkStatus.WIFI == NetworkStatusManager.getInstance().getNetworkStatus()) {
                message = mContext.getResources().getString(R.string.app_not_install_wifi);
            } else if (NetworkStatus.OFF == NetworkStatusManager.getInstance().getNetworkStatus()) {
                message = mContext.getResources().getString(R.string.app_not_install_network_off);
            }
            DialogUtil.showNeedUpgradeDialog(mContext, message, mContext.getString(R.string.download_mlapp)
                , mContext.getString(R.string.dont_download_mlapp), downloadListener,
                cancelDownloadListener);
        }
    }


    /**
     * Confirm action of the download dialog. It closes the dialog on both paths, but starts the
     * download only when the stored package name passes isPackageName.
     */
    private UpdateService.OnDialogClickListener downloadListener = new UpdateService.OnDialogClickListener() {

        @Override
        public void onClick() {
            if (!isPackageName(packagename)) {
                DialogUtil.showToast(mContext,"包格式错误，下载失败");
                DialogUtil.cancelNeedUpgradeDialog();
                return;
            }
            DialogUtil.cancelNeedUpgradeDialog();

            //下载插件包，apk包名
            Thread t = new Thread() {
                @Override
                public void run() {
                    DownLoadUtil download = new DownLoadUtil(mContext, downloadUrl, fileName, mContext.getResources().getString(R.string.download_mlapp_noticefication) + fileName,
                        new DownloadListener() {

                            @Override
                            public void OnDownload(int type) {
                                switch (type) {
                                    case DownloadManager.STATUS_PAUSED:
                                        Log.v("download LH", "STATUS_PAUSED");
                                        break;

                                    case DownloadManager.STATUS_PENDING:
                                        Log.v("download LH", "STATUS_PENDING");
                                        break;

                                    case DownloadManager.STATUS_RUNNING:
                                        Log.v("download LH", "STATUS_RUNNING");
                                        // The status toasts cast mContext to BaseActivity, so
                                        // StartAPP must be built with a BaseActivity whenever
                                        // running, successful or failed statuses can arrive.
                                        // Paused and pending statuses only log.
                                        BaseActivity baseActivity = (BaseActivity) mContext;
                                        baseActivity.showToast(R.string.already_download_mlapp);
                                        break;

                                    case DownloadManager.STATUS_SUCCESSFUL:
                                        //download success. toast a message
                                        Log.v("download LH", "STATUS_SUCCESSFUL");
                                        ((BaseActivity) mContext).showToast(R.string.download_success);
                                        break;

                                    case DownloadManager.STATUS_FAILED:
                                        Log.v("download LH", "STATUS_FAILED");
                                        ((BaseActivity) mContext).showToast(R.string.download_failed);
                                        break;
                                }

                            }
                        });
                    download.DownLoadFile();
                }
            };
            // run() executes the body on the calling thread; no new thread is started, so the
            // download setup completes inside this click handler.
            t.run();
        }
    };

    private UpdateService.OnDialogClickListener cancelDownloadListener = new UpdateService.OnDialogClickListener() {

        @Override
        public void onClick() {
        }
    };

    /**
     * packagename是不是一个正常的包名
     */
    public boolean isPackageName(String packagename){
        // The pattern needs two letter-only runs joined by a dot at the start, then anything.
        // com.example.app, a.b and com.example2 match; com and 1a.b do not. Pattern.matcher throws
        // NullPointerException on a null name.
        String pattern = "^([a-zA-Z]+[.][a-zA-Z]+)[.]*.*";
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(packagename);
        return matcher.matches();
    }

}
