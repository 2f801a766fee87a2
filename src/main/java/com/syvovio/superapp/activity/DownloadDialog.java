/*
 * Non-cancelable download progress dialog that shows a title, a size text, and a
 * percent-plus-speed line. onCreate builds NetWorkSpeedUtils around mHnadler; onStart starts it
 * and onStop stops it. Handler messages with what == 100 replace the cached downloadSpeed string.
 * Callers push progress through updateProgress, which redraws the bar and the texts using the
 * latest cached speed. getDownLoadTitle picks a string resource that matches the current network
 * status.
 */
package com.syvovio.superapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.light.R;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

public class DownloadDialog extends Dialog {
    private Context context;
    private String title;
    private TextView text;
    private TextView size;
    private TextView percent;
    private ProgressBar progressBar;
    /**
     * Starts as "0", so progress lines show that value until the first speed message arrives.
     */
    private String downloadSpeed = "0";
    private NetWorkSpeedUtils speedUtils;

    public DownloadDialog(Context context) {
        super(context);
        this.context = context;
    }

    public DownloadDialog(Context context, int theme, String title) {
        super(context, theme);
        // The one-argument constructor leaves title null, so the title view gets null text.
        this.title = title;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_download);
        text = (TextView) this.findViewById(R.id.download_title);
        text.setText(title);
        size = (TextView) this.findViewById(R.id.download_size);
        percent = (TextView) this.findViewById(R.id.download_percent);
        progressBar = (ProgressBar) this.findViewById(R.id.download_progress);
        // speedUtils is created here because onStart and onStop use it, and Dialog runs onCreate
        // before the first onStart.
        speedUtils = new NetWorkSpeedUtils(context, mHnadler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Samples the speed for mHnadler while the dialog shows. A new speed appears only on the
        // next updateProgress call.
        speedUtils.startShowNetSpeed();
    }

    @Override
    protected void onStop() {
        speedUtils.stopShowNetSpeed();
        super.onStop();
    }

    /**
     * 更新下载进度
     */
    public void updateProgress(int progress, String s) {
        // The views are looked up in onCreate, so this must be called only after the dialog has
        // been shown.
        progressBar.setProgress(progress);
        // Example: progress 45 with the default speed gives "45%，0".
        percent.setText(progress + "%，" + downloadSpeed);
        size.setText(s);
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, so downloadSpeed is
     * written on that thread.
     */
    private Handler mHnadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are only passed to the superclass.
            if (msg.what == 100) {
                downloadSpeed = msg.obj.toString();
            }
            super.handleMessage(msg);
        }
    };

    public String getDownLoadTitle() {
        // Reads the network status up to three times. Any status other than MOBILE, WIFI or OFF
        // returns "".
        if (NetworkStatus.MOBILE == NetworkStatusManager.getInstance().getNetworkStatus()) {
            return context.getResources().getString(R.string.app_not_install_moblie);
        } else if (NetworkStatus.WIFI == NetworkStatusManager.getInstance().getNetworkStatus()) {
            return context.getResources().getString(R.string.app_not_install_wifi);
        } else if (NetworkStatus.OFF == NetworkStatusManager.getInstance().getNetworkStatus()) {
            return context.getResources().getString(R.string.app_not_install_network_off);
        } else {
            return "";
        }
    }
}
