/*
 * Runs one device-binding attempt on screen, showing three step icons and a percentage ring.
 * initData restores the device and router details from SharedPref, starts a background progress
 * thread, then parseMode picks the hotspot path (ApConnectWifi) or the LAN path
 * (NetSettingWifiControler plus BindUtils) from the device's net mode. Both paths post step
 * numbers to MyHandler, or step plus 1000 on failure. MyHandler queues the next progress range,
 * swaps the step icons and shows the success or fail panel. The progress thread and the handler
 * share mQueue, progressStop and isFinish, and onDestroy stops the thread and detaches the
 * handler.
 */
package com.syvovio.superapp.binddevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvovio.light.R;
import com.syvovio.smartp.SmartPJni;
import com.syvovio.superapp.binddevice.base.BaseActivity;
import com.syvovio.superapp.binddevice.bean.DeviceInfo;
import com.syvovio.superapp.binddevice.bean.UnCheck;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.utils.ActivityUtils;
import com.syvovio.superapp.binddevice.utils.ApConnectWifi;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.binddevice.utils.WiFiUtils;
import com.syvovio.superapp.binddevice.view.QuitBindConfirmDialog;
import com.syvovio.superapp.binddevice.view.RoundProgressBar;
import com.pelmevia.controler.ConfigNetWorkControler;
import com.pelmevia.controler.NetSettingWifiControler;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.ralrazo.utils.BindTypeCategory;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * 绑定过程
 */
public class BindDeviceActivity extends BaseActivity {

    //----------------------------------------------------------------
    // UI
    @BindView(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    @BindView(R.id.btn_quit)
    Button btnQuit;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.ll_fail_btn)
    LinearLayout llFailBtn;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.rl_bind_success)
    RelativeLayout rlBindSuccess;
    @BindView(R.id.tv_fail_code)
    TextView tvFailCode;
    @BindView(R.id.rl_bind_fail)
    RelativeLayout rlBindFail;
    @BindView(R.id.img_step1)
    ImageView imgStep1;
    @BindView(R.id.img_step2)
    ImageView imgStep2;
    @BindView(R.id.img_step3)
    ImageView imgStep3;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.tv_check)
    TextView tvCheck;

    //----------------------------------------------------------------
    private Animation animation;
    //----------------------------------------------------------------

    // 绑定步骤与进度的消息处理
    private MyHandler mHandler = new MyHandler();
    // 退出绑定对话框
    private QuitBindConfirmDialog quitDialog = null;
    // 开始绑定设备
    ApConnectWifi apConnectWifi;
    // kl*: the network setup that sends the home Wi-Fi, then the online check and bind
    private NetSettingWifiControler netSetting;
    private BindUtils bindUtils;
    // 入参示意
    String deviceSN;
    String routerSsid;
    String routerPassword;
    private int routerNetId;
    DeviceInfo mDeviceInfo;
    // 进度条入队列
    LinkedBlockingQueue<JSONObject> mQueue = new LinkedBlockingQueue<>();
    // 随机进度
    int randomNum, progressBase = 10000;
    /**
     * progressStop ends the progress loop between ranges; isFinish lets back navigation leave
     * without the quit dialog once the attempt has succeeded or failed.
     */
    boolean progressStop = false, isFinish = false;
    // 失败码
    String failCode;
    private WiFiUtils wiFiUtils;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        setTitle(getString(R.string.add_device));
        wiFiUtils = new WiFiUtils(this);

        final String mMsg = SharedPref.getInstance().getString("DEVICE_INFO", "");
        // The device description is parsed back from the JSON string cached under DEVICE_INFO; its
        // SN and net mode code drive the rest of the screen.
        mDeviceInfo = com.alibaba.fastjson.JSONObject.parseObject(mMsg, DeviceInfo.class);
        deviceSN = mDeviceInfo.getSn();
        // Defaults to 0 when nothing was stored; the same id is reconnected to when the user
        // quits.
        routerNetId = SharedPref.getInstance().getInt("CURRENT_NET_ID", 0);
        // 还原上级页面传入参数
        routerSsid = SharedPref.getInstance().getString("CURRENT_NET_SSID", "");
        routerPassword = SharedPref.getInstance().getString("CURRENT_NET_PASSWORD", "");

        // 将时间随机一分布在进度条的四部分
        randomNum = new Random().nextInt(20) + 1;
        setProgress(0, randomNum);
        // The thread can start at any point, because take() waits for a range; the first range is
        // already queued here.
        new Thread(new ProgressRunnable()).start();

        animation = AnimationUtils.loadAnimation(this, R.anim.step_waiting);
        imgStep1.startAnimation(animation);

        loadingComplete();
        parseMode();
    }

    /**
     * 解析网络模式
     */
    private void parseMode() {
        XLog.d(deviceSN + "---" + routerSsid);

        // valueOf throws if the code is not an enum constant name. newac and sof* devices hear the
        // home Wi-Fi over IPP on their hotspot, which the phone has joined; kl* devices over the LAN.
        BindTypeCategory mode = BindTypeCategory.valueOf(mDeviceInfo.getNet_mode_code());
        // A mode that matches neither branch starts no binding, so the screen stays on step one.
        if (mode == BindTypeCategory.newac || mode.name().startsWith("sof")) {
            apConnect();
        } else if (mode.name().startsWith("kl")) {
            lanConnect(mode);
        }
    }

    /**
     * kl*: sends the home Wi-Fi with the mode's sender, as the network-setup path does (step 1),
     * then waits for the device to come online (step 2) and binds it (step 3).
     */
    private void lanConnect(BindTypeCategory mode) {
        ConfigNetWorkControler.confingType = mode.name();
        netSetting = new NetSettingWifiControler(this, deviceSN, routerSsid, null);
        // needBind false: the setup only sends. What its own LAN search and give-up report is not
        // used here.
        netSetting.onClickConnect(new ReturnStatusHandleListener() {
            @Override
            public void handleReturnStatus(int status) {
            }

            @Override
            public void handleToast(String text) {
            }

            @Override
            public void setDeviceName(String name) {
            }
        }, this, "", deviceSN, routerPassword, true, routerNetId, false, routerSsid);
        // Step one is posted as soon as the sending has been started, which moves the bar into its
        // second range.
        mHandler.sendEmptyMessage(1);
        bindUtils = new BindUtils();
        // Each step passed to success goes straight to MyHandler; error is routed through failed,
        // which turns the step into a failure code.
        bindUtils.startCheckDeviceOnlineAndBind(deviceSN, 60, new BindUtils.BindLisenter() {
            @Override
            public void success(int step) {
                // online (or bound): the senders are done
                netSetting.closeUdp();
                // mHandler is nulled in onDestroy, so callbacks that arrive after the screen is
                // gone post nothing.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(step);
                }
            }

            @Override
            public void error(int step, int code, String errMsg) {
                netSetting.closeUdp();
                failed(step, code, errMsg);
            }
        });
    }

    /**
     * ap连接
     */
    private void apConnect() {
        apConnectWifi = new ApConnectWifi();
        apConnectWifi.setApCallBack(new ApConnectWifi.ApCallBack() {
            @Override
            public void stepSucceed(int step) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(step);
                }
            }

            @Override
            public void stepFailed(int step, int errorCode, String message) {

                failed(step, errorCode, message);
            }
        });
        // ApCallBack steps map onto the same handler codes as the LAN path: 1 to 3 on success,
        // step plus 1000 through failed on error.
        apConnectWifi.connectWifi(deviceSN, routerSsid, routerPassword, routerNetId);
    }

    /**
     * Besides the existing steps, failed sets isFinish so back leaves directly. When mHandler is
     * already null (after onDestroy) only isFinish changes and no reason is saved.
     */
    private void failed(int step, int errorCode, String message) {
        isFinish = true;
        if (mHandler != null) {
            // 失败原因保存
            errorSave(errorCode + "", message);
            // 失败消息为步骤号加1000
            mHandler.sendEmptyMessage(step + 1000);
            // 绑定失败后进度条停止
            progressStop = true;
            // The 0–0 range draws nothing; it only wakes a take() that may be blocking so the loop
            // rechecks progressStop and exits.
            setProgress(0, 0);
        }
    }

    /**
     * 保存绑定失败原因
     *
     * @param code
     * @param message
     */
    private void errorSave(String code, String message) {

        // Four known codes map to localized text; any other code shows the raw message, e.g. code
        // "10002" shows err_10002 while "500" shows message as given.
        if ("10001".equals(code)) {
            failCode = getResources().getString(R.string.err_10001);
        } else if ("10002".equals(code)) {
            failCode = getResources().getString(R.string.err_10002);
        } else if ("10003".equals(code)) {
            failCode = getResources().getString(R.string.err_10003);
        } else if ("10004".equals(code)) {
            failCode = getResources().getString(R.string.err_10004);
        } else {
            failCode = message;
        }

        // 放入缓存
        SharedPref.getInstance().putString("BIND_ERROR_SN", deviceSN);
        SharedPref.getInstance().putString("BIND_ERROR_CODE", code);
        SharedPref.getInstance().putString("BIND_ERROR_MSG", message);
    }

    /**
     * 进入未成功状态
     */
    void failView() {
        // Reached only from MyHandler's 1001–1003 cases, so it runs on the main thread.
        rlProgress.setVisibility(View.GONE);
        rlBindSuccess.setVisibility(View.GONE);
        rlBindFail.setVisibility(View.VISIBLE);
        // failCode is set by errorSave, which failed() calls before posting the failure message.
        tvFailCode.setText(failCode);
        llFailBtn.setVisibility(View.VISIBLE);

        // An open quit dialog is closed so it does not sit over the result.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
    }

    /**
     * 设置进度条的进度
     *
     * @param progressStart 开始角度
     * @param progressEnd   结束角度
     */
    void setProgress(int progressStart, int progressEnd) {
        // mQueue has no capacity bound, so put returns at once; any JSON error is only printed and
        // the range is dropped.
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("start", progressStart);
            jObj.put("end", progressEnd);
            mQueue.put(jObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop flag plus an empty range end the progress thread; the handler's pending
        // messages are removed and the field nulled so later callbacks post nothing.
        progressStop = true;
        setProgress(0, 0);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // netSetting exists only on the kl* path, so the hotspot path skips this.
        if (netSetting != null) {
            netSetting.closeUdp();
            netSetting.unRegisterIppLisener();
        }
    }

    private void quitDialogShow() {
        // The dialog is built once and reused. Its quit action stops whichever path was started,
        // each checked for null because only one path's objects exist.
        if (quitDialog == null) {
            quitDialog = new QuitBindConfirmDialog(BindDeviceActivity.this);
            quitDialog.setListener(new QuitBindConfirmDialog.EnsureListener() {
                @Override
                public void quitBind() {
                    if (apConnectWifi != null) {
                        apConnectWifi.setQuitBind();
                    }
                    if (bindUtils != null) {
                        bindUtils.stopBind();
                    }
                    if (netSetting != null) {
                        netSetting.closeUdp();
                    }
                    quitDialog.dismiss();
                    // 退出
                    wiFiUtils.connectConfiguration(routerNetId);
                    ActivityUtils.backHome();
                }
            });
        }
        quitDialog.show();
    }

    private void goBack() {
        // Once the attempt has succeeded or failed there is nothing to cancel, so back goes home
        // without asking.
        if (isFinish) {
            ActivityUtils.backHome();
        } else {
            quitDialogShow();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the quit dialog is up, the key is not consumed here.
            if (quitDialog != null && quitDialog.isShowing()) {
                return false;
            }
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.ib_back, R.id.btn_finish, R.id.btn_quit, R.id.btn_retry, R.id.tv_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                goBack();
                break;
            case R.id.btn_finish:
                // The SN is passed on so the next screen knows which device was bound.
                Intent intentFinish = new Intent(BindDeviceActivity.this, BoundSuccessActivity.class);
                intentFinish.putExtra("SN", deviceSN);
                startActivity(intentFinish);
                break;
            case R.id.btn_quit:
                ActivityUtils.backHome();
                break;
            case R.id.btn_retry:
                // Posts an UnCheck event on the bus, then closes this screen to return to the
                // previous one.
                BusProvider.getBus().post(new UnCheck());
                finish();
                break;
            case R.id.tv_check:
                startActivity(new Intent(BindDeviceActivity.this, CheckFailedResonActivity.class));
                break;
        }
    }

    /**
     * 进度模拟
     */
    class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            // Takes one range at a time and advances one percent every 50 ms, posting progressBase
            // plus the value for the text and setting the ring directly; 12 to 52 takes 40 steps,
            // about 2 seconds. progressStop is checked only between ranges, so a range in progress
            // runs to its end.
            try {
                while (!progressStop) {
                    JSONObject jObj = mQueue.take();
                    int s = jObj.getInt("start");
                    int e = jObj.getInt("end");
                    while (s < e) {
                        s = s + 1;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(progressBase + s);
                        }
                        roundProgressBar.setProgress(s);
                        Thread.sleep(50);
                    }
                }

                XLog.d("ApConnectWifi", "ProgressRunnable finish");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in a field initializer while the activity is constructed, so it runs on the main
     * thread. Codes 1 to 3 mean a step was reached, 1001 to 1003 mean that step failed, and
     * anything else is progressBase plus a percent.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 手机去绑定
                    setProgress(randomNum, randomNum + 40);
                    imgStep1.clearAnimation();
                    imgStep1.setImageResource(R.drawable.check_selected);
                    imgStep2.setImageResource(R.drawable.loading2_step);
                    imgStep2.startAnimation(animation);
                    break;
                case 2:
                    // 手机去提交
                    setProgress(randomNum + 40, randomNum + 70);
                    imgStep2.clearAnimation();
                    imgStep2.setImageResource(R.drawable.check_selected);
                    imgStep3.setImageResource(R.drawable.loading2_step);
                    imgStep3.startAnimation(animation);
                    break;
                case 3:
                    // 成功
                    setProgress(randomNum + 70, 100);
                    imgStep3.clearAnimation();
                    imgStep3.setImageResource(R.drawable.check_selected);
                    rlProgress.setVisibility(View.GONE);
                    rlBindFail.setVisibility(View.GONE);
                    rlBindSuccess.setVisibility(View.VISIBLE);
                    btnFinish.setVisibility(View.VISIBLE);
                    // Setting progressStop after queuing the final range lets the thread finish
                    // counting to 100 before its loop exits.
                    isFinish = true;
                    progressStop = true;
                    if (quitDialog != null && quitDialog.isShowing()) {
                        quitDialog.dismiss();
                    }
                    // 保存路由器密码
                    if (SharedPref.getInstance().getBoolean("IS_SAVE_PASSWORD", false)) {
                        SharedPref.getInstance().putString(routerSsid, routerPassword);
                    }
                    // 添加设备监听
                    SmartPJni.getInstance().managerAddListenDevice(deviceSN);
                    break;
                // 失败
                case 1001:
                    imgStep1.clearAnimation();
                    imgStep1.setImageResource(R.drawable.error);
                    failView();
                    break;
                case 1002:
                    imgStep2.clearAnimation();
                    imgStep2.setImageResource(R.drawable.error);
                    failView();
                    break;
                case 1003:
                    imgStep3.clearAnimation();
                    imgStep3.setImageResource(R.drawable.error);
                    failView();
                    break;
                default:
                    // Strips the offset back off, e.g. msg.what 10037 gives "37%".
                    tvProgress.setText((msg.what - progressBase) + "%");
                    break;
            }
        }
    }
}
