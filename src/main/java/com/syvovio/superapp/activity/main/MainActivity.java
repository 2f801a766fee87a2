/*
 * Runs the app's main screen: one Cordova web fragment in a view pager, covered at launch by a
 * three-second splash with a skip label. onCreate first checks a set of runtime permissions and
 * hands off to PermissonActivity if any check fails; otherwise it wires the device list, MQTT,
 * broadcast and event-bus listeners that push native events into the web page through
 * homeFragment.invokeWebMessage, and it starts an update check. Update-service results and splash
 * timing both post to one MyHandler, whose message codes drive the upgrade and download dialogs on
 * the main thread. Web-to-native calls and activity results are delegated to MainBusiness, and
 * onDestroy undoes the subscriptions, receivers and listeners set up in onCreate.
 */
package com.syvovio.superapp.activity.main;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.syvovio.light.R;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.LocalWebActivity;
import com.syvovio.superapp.activity.UpgradeResultListener;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.msgcenter.DeviceMessageReceiver;
import com.syvovio.superapp.activity.msgcenter.NotificationService;
import com.syvovio.superapp.binddevice.bean.BindEvent;
import com.syvovio.superapp.binddevice.bean.BthBindEvent;
import com.syvovio.superapp.binddevice.bean.MessageReceive;
import com.syvovio.superapp.binddevice.bean.OpenMessageCenter;
import com.syvovio.superapp.binddevice.bean.ScanQr;
import com.syvovio.superapp.binddevice.bean.UpdateEvent;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.eventbus.BusProvider;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.Kits;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.binddevice.view.CreateCardDialog;
import com.syvovio.superapp.gesture.common.AppUtil;
import com.syvovio.superapp.jgpush.TagAliasBean;
import com.syvovio.superapp.jgpush.TagAliasOperatorHelper;
import com.syvovio.superapp.location.AcPowerRunnable;
import com.syvovio.superapp.location.ReserveService;
import com.syvovio.superapp.location.TimeCountDown;
import com.syvovio.superapp.remoteui.WebNativeUtility;
import com.syvovio.superapp.upgrade.UpdateInfo;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.webview.CordovaFragment;
import com.syvovio.superapp.webview.plugin.tonativebridge.ToNativeBridge;
import com.syvovio.superapp.widget.MainViewPager;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.imageview.NetImageView;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;
import com.elvalio.net.utility.Cst;
import com.elvalio.net.utility.JsonUtil;
import com.pelmevia.device.MqttManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Message codes MyHandler switches on for update results; they share one handler with the
     * plain numeric cases 1 to 11, so any new code must not collide with those values.
     */
    private static final int RESULT_NEED_UPGRADE = 100;
    private static final int RESULT_NO_NEED_UPGRADE = 200;
    private static final int RESULT_GET_FAILED = 300;
    private static final int RESULT_DOWNLOAD_NOW = 400;

    private TextView tv_start;
    private  RelativeLayout rl_start;
    private  NetImageView img_start;
    private MainViewPager main_viewPager;

    /**
     * Lets initListener skip its foreground check on the first login-status callback only; that
     * callback sets it to false for every later one.
     */
    private boolean isFirstStart = true;

    MatchDeviceUtil bindDevice;
    MainBusiness business;

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * leaves the screen.
     */
    private long mExitTime = 0;
    /**
     * Set from outside through setHasCalledPageStart and cleared by the login listener in
     * initListener when this activity is on top of the running task.
     */
    private boolean hasCalledPageStart = false;

    public void setHasCalledPageStart(boolean hasCalledPageStart) {
        this.hasCalledPageStart = hasCalledPageStart;
    }

    /**
     * 更新版本对象
     */
    private UpdateService mUpdateService;

    /**
     * 是否用户触发的版本更新
     */
    private boolean mIsUserCheckUpdate;

    /**
     * Holds each event-bus subscription made by the register methods so that onDestroy can dispose
     * all of them in one call.
     */
    private final CompositeDisposable busDisposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup exceptions are handled and logged here instead of propagating; business is created
        // late in this sequence, which is why onResume, onPause and onDestroy check it for null.
        try {
            // The theme is set before super.onCreate and setContentView so the inflated layout is
            // styled by it.
            setTheme(R.style.activityTheme);
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView; Android rejects window
            // features once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_main);

            String[] perms = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE};
            
            // Both helper checks must pass. If either fails, the user is routed to
            // PermissonActivity and this activity finishes and returns, so none of the setup below
            // runs and business, bindDevice and the receivers stay null.
            boolean checkselfPermission = Kits.Permission.hasPermission(this, perms);
            boolean checkExist = Kits.Permission.hasTruePermission(this, perms);
            if (!checkselfPermission || !checkExist) {
                Router.newIntent(this)
                        .to(PermissonActivity.class)
                        .launch();
                finish();
                return;
            }

            // InitView must run before getStartPage, which uses the splash views it finds.
            // MatchDeviceUtil and MainBusiness are built before InitViewPager, and the bus and
            // MQTT listeners that call homeFragment are registered only after InitViewPager has
            // set it.
            InitView();
            getStartPage();
            // Device list manager is initialized with this activity and its register listener set
            // up; onDestroy later clears its device listener.
            DeviceListManager.init(this);
            DeviceListManager.getInstance().initRegisterListener();

            // Started here and stopped in onDestroy; its event reports go to the application's
            // shared operation object.
            ippManager.startIpp();
            ippManager.setEventReportListener(SuperApplictacion.mOperation);
            // The receiver must exist before initBroadcast, which registers it for the
            // DMfromAcfault and DMfromH5 actions.
            deviceMessageReceiver = new DeviceMessageReceiver();
            initBroadcast();
            bindDevice = new MatchDeviceUtil(MainActivity.this);
            business = new MainBusiness(MainActivity.this, bindDevice);
            InitViewPager(savedInstanceState);
            initListener();
            // Automatic check on each launch; mIsUserCheckUpdate is still false here, so a "latest
            // version" result (case 8) shows no toast.
            initCheckUpdate();
            setJGPushAlias();
            registerQrScan();
            registerOpenMessageCenter();
            registerBindFamily();
            registerCheckUpdate();
            registerBthBindEvent();
            registerDevReport();
            registerMessageReceive();
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
            XLog.d(e.toString());
        }
    }

    /**
     * Subscribes to UpdateEvent posts on the bus, each of which runs a fresh update check marked
     * as user triggered.
     */
    private void registerCheckUpdate() {
        busDisposables.add(BusProvider.getBus().toFlowable(UpdateEvent.class).subscribe(new Consumer<UpdateEvent>() {
            @Override
            public void accept(UpdateEvent updateEvent) throws Exception {
                // The flag lets case 8 ("already latest") show its toast, which only happens once
                // a user-triggered check has set it. initCheckUpdate points the shared service back
                // at this screen (another screen's MainBusiness may have taken it) and checks.
                initCheckUpdate();
                mIsUserCheckUpdate = true;
            }
        }));
    }

    /**
     * Configures the UpdateService singleton for this screen and starts a non-forced check against
     * Cst.UPGRADE_URL. Results come back through the listener, which turns them into handler
     * messages so dialogs are shown on the main thread. Each call sets the handler, config and
     * listener again before checkUpdate.
     */
    private void initCheckUpdate() {
        // 初始化应用版本升级配置
        UpdateService.UpdateConfig config = new UpdateService.UpdateConfig(MainActivity.this)
                // 是否强制检查更新
                .setForceCheckUpdate(false)
                // 更新升级信息URL
                .setUpdateInfoUrl(Cst.UPGRADE_URL);
        // 初始化更新服务实例
        mUpdateService = UpdateService.getInstance();
        //添加handler意为主线程之间传值
        mUpdateService.setMainHandler(handler);
        // 传入升级服务配置并识别
        mUpdateService.init(config);
        // 初始化应用版本更新
        mUpdateService.initUpdate();
        // 设置监听
        mUpdateService.setUpgradeStatusListener(new UpgradeResultListener() {
            @Override
            public void onResultFailed() {
                Message msg = handler.obtainMessage(RESULT_GET_FAILED);
                handler.sendMessage(msg);
            }

            @Override
            public void onResult(UpdateInfo updateInfo) {
                // Only a purely numeric version greater than the installed version code posts a
                // message, and the digits-only regex keeps parseInt from seeing text like "1.2".
                // For example, version "42" with installed code 41 posts RESULT_NEED_UPGRADE
                // carrying the info; "41", "1.2" or a null updateInfo post nothing.
                Message msg = null;
                /* 需要升级 */
                if (updateInfo != null && updateInfo.getVersion().matches("[0-9]+")
                        && (Integer.parseInt(updateInfo.getVersion()) > Kits.Package.getVersionCode(MainActivity.this))) {
                    msg = handler.obtainMessage(RESULT_NEED_UPGRADE);
                    msg.obj = updateInfo;
                }

                if (msg != null) {
                    handler.sendMessage(msg);
                }
            }
        });
        // Called after the listener is attached, so the listener is already in place when a result
        // arrives.
        mUpdateService.checkUpdate();
    }

    /**
     * Sends a BindEvent's serial number to the page as a bindFamilyId message with body {"sn":
     * ...}; a BIND_DEVICE_SUCCESS broadcast sends the same message from initBroadcast.
     */
    private void registerBindFamily() {
        busDisposables.add(BusProvider.getBus().toFlowable(BindEvent.class).subscribe(new Consumer<BindEvent>() {
            @Override
            public void accept(BindEvent bindEvent) throws Exception {
                JSONObject jsonObject = JsonUtil.getJsonObject();
                JsonUtil.put(jsonObject, "sn", bindEvent.getSn());
                homeFragment.invokeWebMessage("bindFamilyId", jsonObject.toString());
            }
        }));
    }

    /**
     * A Bluetooth bind event makes the page run its onResume message handler with an empty
     * payload.
     */
    private void registerBthBindEvent() {
        busDisposables.add(BusProvider.getBus().toFlowable(BthBindEvent.class).subscribe(new Consumer<BthBindEvent>() {
            @Override
            public void accept(BthBindEvent bthBindEvent) {
                homeFragment.invokeWebMessage("onResume", "");
            }
        }));
    }

    /**
     * MQTT device reports go to the page as devReport with the raw string unchanged. This is a
     * listener set on the MQTT manager, not a bus subscription, so disposing busDisposables does
     * not touch it.
     */
    private void registerDevReport() {
        MqttManager.getMqttManager().setDevReportListener(new MqttManager.DevReport() {
            @Override
            public void report(String s) {
                homeFragment.invokeWebMessage("devReport", s);
            }
        });
    }

    /**
     * The message's toString is both logged and sent as the receivedMessage payload, so that
     * string form is what the page receives.
     */
    private void registerMessageReceive() {
        busDisposables.add(BusProvider.getBus().toFlowable(MessageReceive.class).subscribe(new Consumer<MessageReceive>() {
            @Override
            public void accept(MessageReceive messageReceive) throws Exception {
                XLog.d("mainactivity: " + messageReceive.toString());
                homeFragment.invokeWebMessage("receivedMessage", messageReceive.toString());
            }
        }));
    }

    /**
     * An OpenMessageCenter event posts nativeMessageClickTo with an empty payload to the page.
     */
    private void registerOpenMessageCenter() {
        busDisposables.add(BusProvider.getBus().toFlowable(OpenMessageCenter.class).subscribe(new Consumer<OpenMessageCenter>() {
            @Override
            public void accept(OpenMessageCenter openMessageCenter) throws Exception {
                homeFragment.invokeWebMessage("nativeMessageClickTo", "");
            }
        }));
    }

    /**
     * Scan requests that arrive while the activity is finishing are dropped; otherwise they go to
     * business.scanQr(true).
     */
    private void registerQrScan() {
        busDisposables.add(BusProvider.getBus().toFlowable(ScanQr.class).subscribe(new Consumer<ScanQr>() {
            @Override
            public void accept(ScanQr scanQr) throws Exception {
                if (isFinishing()) {
                    return;
                }
                business.scanQr(true);
            }
        }));
    }

    /**
     * Seconds left on the splash; the timer decrements it once per second and hides the splash
     * once it drops below zero.
     */
    private int countdown = 3;

    /**
     * Shows the bundled splash image and starts its countdown.
     */
    private void getStartPage() {
        img_start.setBackgroundResource(R.drawable.img_start);
        setStartCountdown();
    }

    /**
     * Timer thread for the splash ticks; cancelled when countdown goes negative.
     */
    private Timer timer = new Timer();
    private int skip = -1;// 0 时不能跳过，其它值可以跳过
    /**
     * Created during field initialization with this activity; it keeps only a weak reference, so
     * delayed messages such as the splash timeout don't keep a destroyed activity reachable.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Main-thread dispatcher for splash and update events. Each case reads the activity through
     * the weak reference, and the message is dropped once the activity has been collected.
     */
    static class MyHandler extends Handler {

        WeakReference<MainActivity>  mActivityReference;

        MyHandler(MainActivity activity) {
            mActivityReference= new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = mActivityReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {

                // 启动页倒计时结束
                case 1:
                    // Posted with a delay of countdown seconds by setStartCountdown; hides the
                    // splash whether or not the timer has finished.
                    activity.rl_start.setVisibility(View.GONE);
                    break;
                case RESULT_DOWNLOAD_NOW: //立即下载
                    // Queued by startDownLoad and by the confirm button of the mobile-network
                    // dialog.
                    activity.mUpdateService.downloadNewApk();
                    break;

                case RESULT_NEED_UPGRADE: { // 需要升级
                    UpdateInfo updateInfoParam = (UpdateInfo) msg.obj;
                    // An update grade of "0" labels the cancel button as quit, and its action then
                    // exits the process with System.exit(1); any other grade labels it as later,
                    // and its action does nothing.
                    String cancelText = activity.getString(
                            updateInfoParam.getUpdateGrade().equals("0") ? R.string.update_ver_quit : R.string.update_ver_later_new);
                    DialogUtil.showNeedUpgradeDialog(activity,
                            activity.getString(R.string.update_version_has_new),
                            cancelText,
                            activity.getString(R.string.update_ver_now_new),
                            () -> {
                                if (updateInfoParam.getUpdateGrade().equals("0")) {
                                    System.exit(1);
                                }
                            },
                            () -> {
                                // 非WiFi网络给个提示
                                if (NetworkStatus.WIFI ==
                                        NetworkStatusManager.getInstance().getNetworkStatus()) {
                                    activity.startDownLoad();
                                } else {
                                    activity.notWifiDownloadTips();
                                }
                            });
                    break;
                }

                // 不需要升级
                case RESULT_NO_NEED_UPGRADE:
                    String message = String.format(activity.getString(R.string.update_ver_latest_new),
                            Kits.Package.getVersionName(activity));
                    if (message != null) {
                        DialogUtil.showNeedUpgradeDialog(activity,
                                message,
                                activity.getString(R.string.update_ver_know_new),
                                null,
                                null,
                                null);
                    }
                    break;

                case 3://获取下载地址失败
                    // Closes any download progress dialog before the failure message is shown.
                    DialogUtil.dismissDownloadingDialog();
                    DialogUtil.showNeedUpgradeDialog(activity,
                            activity.getString(R.string.upgrade_get_apk_failed),
                            activity.getString(R.string.suer_food),
                            null,
                            null,
                            null);
                    break;

                case 4://空间不足
                    ToastUtils.show (activity.getString(R.string.upgrade_no_more_space));
                    break;

                case 5://出现下载框
                    DialogUtil.showDownloadingDialog(activity,
                            activity.getString(R.string.update_ver_download_new));
                    break;

                case 10://更新下载进度
                    // arg1 carries the progress and obj an optional text; an obj that is not a
                    // String is passed on as null.
                    DialogUtil.updateDownloadingDialog(msg.arg1, (msg.obj instanceof String)?(String)msg.obj:null);
                    break;

                case 8://已经是最新版本
                    if (activity.mIsUserCheckUpdate) {
                        ToastUtils.show (activity.getString(R.string.upgrade_the_latest_version));
                    }
                    break;

                case 9:// 获取更新版本信息失败
                    DialogUtil.showNeedUpgradeDialog(activity,
                            activity.getString(R.string.get_update_ver_failed),
                            activity.getString(R.string.update_ver_know_new),
                            null,
                            null,
                            null);
                    break;
                case 7://发现新版本
                    ToastUtils.show (activity.getString(R.string.upgrade_has_new_version));
                    break;

                case 2://下载成功
                    DialogUtil.dismissDownloadingDialog();
                    ToastUtils.show (activity.getString(R.string.upgrade_download_success));
                    break;
                case 11:
                    // Sends the HAS_NEW_VERSION broadcast, an action that is also listed in the
                    // filter initBroadcast registers.
                    activity.sendBroadcast(new Intent("com.syvovio.light.HAS_NEW_VERSION"));
                    break;
            }
        }
    }

    /**
     * Two paths hide the splash: a handler message after countdown seconds and a timer ticking
     * every second after a one-second delay. With countdown 3 the label shows 3, then 2, 1 and 0
     * at 1, 2 and 3 seconds; the 3000 ms message hides the splash around the tick that shows 0,
     * and at the fourth tick the count reaches -1, the timer cancels and hides it again.
     */
    private void setStartCountdown() {
        setCountdown();
        rl_start.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(1, countdown * 1000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer thread, so the counter and the views are changed on
                // the UI thread.
                runOnUiThread(() -> {
                    countdown--;
                    setCountdown();
                    if (countdown < 0) {
                        timer.cancel();
                        rl_start.setVisibility(View.GONE);
                    }
                });
            }
        }, 1000, 1000);
    }


    /**
     * Builds the label from countdown, with the skip prefix unless skip is 0, in which case only
     * the seconds are shown.
     */
    private void  setCountdown(){
       String content = "跳过"+countdown+"S";

        /* 不能跳过时只显示秒数 */
        if (skip == 0) {
            content = countdown + "S";
        }

        tv_start.setText(content);
    }

    /**
     * Goes through the handler instead of calling downloadNewApk directly, so the download is
     * queued on the main looper and starts from the handler's RESULT_DOWNLOAD_NOW case.
     */
    private void startDownLoad() {
        Message msg = handler.obtainMessage(RESULT_DOWNLOAD_NOW);
        handler.sendMessage(msg);
    }

    /**
     * Mobile-network confirmation: the cancel button has no action, and the confirm button queues
     * RESULT_DOWNLOAD_NOW the same way startDownLoad does.
     */
    private void notWifiDownloadTips() {
        DialogUtil.showNeedUpgradeDialog(this,
                getString(R.string.networke_status_mobile),
                getString(R.string.update_ver_later_new),
                getString(R.string.upadte_ver_not_wifi),
                null, () -> {
                    Message msg = handler.obtainMessage(RESULT_DOWNLOAD_NOW);
                    handler.sendMessage(msg);
                });
    }

    /**
     * The only page in the view pager; set in InitViewPager and used by every bridge that pushes
     * native events into the web page.
     */
    CordovaFragment homeFragment;
    /**
     * Warranty-card id from the last CREATE_NEW_CARD broadcast; it is read when the dialog's
     * button is clicked, so a later broadcast replaces the value.
     */
    private String id;
    DeviceMessageReceiver deviceMessageReceiver;

    BroadcastReceiver msgComingReceiver;

    /**
     * Registers two receivers as not exported, so other apps cannot send to them:
     * msgComingReceiver handles account, reload, card and bind actions, and deviceMessageReceiver
     * gets the two device-message actions. Both are unregistered in onDestroy.
     */
    void initBroadcast() {
        msgComingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    // Account conflict: a notice is shown and the page's logOut function is called
                    // through a javascript URL.
                    if (action.equalsIgnoreCase("ACCOUNT_CONFLICT_LOGOUT")) {
                        String msg = getString(R.string.connection_conflict);
                        String title = getString(R.string.confirm);
                        DialogUtil.showNeedUpgradeDialog(MainActivity.this,
                                msg,
                                title,
                                null,
                                null,
                                null);
                        homeFragment.loadWebUrl("javascript:logOut()");
                    } else if (action.equals("q23123123")) {
                        // Reloads the cached UI at the login_phone route through ReLoadWebPage.
                        ReLoadWebPage("login_phone");
                    } else if (action.equals("CREATE_NEW_CARD")) {
                        // Confirming the dialog opens LocalWebActivity with a two-item JSON array:
                        // a card type tag and the local card page with isFromHome=1 and the stored
                        // id, so id 57 gives .../index.html?isFromHome=1&id=57.
                        id = intent.getStringExtra("id");
                        CreateCardDialog dialog = new CreateCardDialog(MainActivity.this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONArray array = new JSONArray();
                                array.add(0, "ELECTRONIC_WARRANTY_CARD");
                                array.add(1, "/www/page/createWarrantyCard/html/index.html?isFromHome=1&id=" + id);

                                Intent intent = new Intent(MainActivity.this, LocalWebActivity.class);
                                intent.putExtra("data",array.toString());
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (action.equals("BIND_DEVICE_SUCCESS")) {
                        String sn = intent.getStringExtra("SN");
                        JSONObject jsonObject = JsonUtil.getJsonObject();
                        JsonUtil.put(jsonObject, "sn", sn);
                        homeFragment.invokeWebMessage("bindFamilyId", jsonObject.toString());
                    }
                }
            }
        };

        // Obtained with this activity's context; the returned instance is not kept.
        NotificationService.getInstance(MainActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syvovio.light.HAS_NEW_VERSION");
        filter.addAction("ACCOUNT_CONFLICT_LOGOUT");
        filter.addAction("q23123123");
        filter.addAction("CREATE_NEW_CARD");
        filter.addAction("BIND_DEVICE_SUCCESS");

        registerReceiver(msgComingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter filter0 = new IntentFilter();
        filter0.addAction("DMfromAcfault");
        filter0.addAction("DMfromH5");

        registerReceiver(deviceMessageReceiver, filter0, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Incremented before each alias request, so every push alias call gets a new sequence number.
     */
    private int sequence = 0;
    private String mCid = null;

    /*极光推送别名设置*/
    private void setJGPushAlias() {
        // On login the user's cid becomes the push alias (action 2). On logout the alias is
        // removed through the helper (action 3) and also directly with JPushInterface.deleteAlias,
        // both using the same sequence number.
        UserCenter.getInstance().registerLoginListener((status) -> {
            switch (status) {
                case ON_LIEN:
                    mCid = UserCenter.getInstance().getUserInfo().getCid();
                    sequence++;
                    TagAliasBean tagAliasBean = new TagAliasBean();
                    tagAliasBean.setAction(2);
                    tagAliasBean.setAlias(mCid);
                    tagAliasBean.setAliasAction(true);
                    TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), sequence, tagAliasBean);
                    break;
                case OFF_LINE:
                    sequence++;
                    TagAliasBean tagAliasDel = new TagAliasBean();
                    tagAliasDel.setAction(3);
                    tagAliasDel.setAliasAction(true);
                    TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), sequence, tagAliasDel);
                    JPushInterface.deleteAlias(MainActivity.this, sequence);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An "action" extra of 112 or 113 selects pager item 1 or 2; other values, or a missing
        // extra read as 0, leave the pager unchanged.
        if (intent.getIntExtra("action", 0) == 112) {
            main_viewPager.setCurrentItem(1);
        }

        if (intent.getIntExtra("action", 0) == 113) {
            main_viewPager.setCurrentItem(2);
        }
    }

    /**
     * Finds the splash views and makes the label a skip button that hides the splash unless skip
     * is 0; the timer and the delayed message keep running after a skip.
     */
    public void InitView() {
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);
        img_start = (NetImageView) findViewById(R.id.img_start);
        tv_start = (TextView) findViewById(R.id.tv_start);

        tv_start.setOnClickListener(v ->
        {
            if (skip != 0) {
                rl_start.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On a fresh start a new CordovaFragment is created; after recreation the fragment manager
     * already holds the restored one, so the first existing fragment is reused instead of adding a
     * second. Config.init runs before initWebView is given the package path, page and name.
     */
    public void InitViewPager(Bundle savedInstanceState) {
        main_viewPager = (MainViewPager) findViewById(R.id.main_ViewPager);
        ArrayList<Fragment> list = new ArrayList<>();

        if (savedInstanceState != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.get(0) instanceof CordovaFragment) {
                homeFragment = (CordovaFragment) fragments.get(0);
            }
        } else {
            homeFragment = new CordovaFragment();
        }

        list.add(homeFragment);

        Config.init(MainActivity.this);
        homeFragment.initWebView("uipackage/manager/get/uipackagecom", "/www/operation/operation.html", "LightMain");

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), list);
        main_viewPager.setAdapter(adapter);
        main_viewPager.setCurrentItem(0);
    }

    private void ipDebug() {
        final EditText editText = new EditText(this);
        editText.setBackgroundResource(R.drawable.basket_rect_bg);
        editText.setHint("请输入IpPort或devIpPort");
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请输入Ip和端口号").setView(editText)
                .setNegativeButton("Cancel", null);
        inputDialog.setPositiveButton("Ok",
                (dialog, which) -> {
                    String text = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(text) && text.length() > 10) {
                        boolean b = text.contains("dev");
                        if (b) {
                            text = text.substring(3);
                        } else {
                            homeFragment.loadWebUrl("http://" + text);
                        }
                        SharedPref.getInstance().putString("USER_IP", text);
                        SharedPref.getInstance().putBoolean("DEV_DEBUG", b);
                    }
                })
                .show();
        String ip = SharedPref.getInstance().getString("USER_IP", "");
        boolean devDebug = SharedPref.getInstance().getBoolean("DEV_DEBUG", false);
        if (!TextUtils.isEmpty(ip) && ip.length() > 10 && !devDebug) {
            homeFragment.loadWebUrl("http://" + ip);
        } else {
            homeFragment.initWebView("uipackage/manager/get/uipackagecom", "/www/operation/operation.html", "LightMain");
        }
    }

    /**
     * 刷新某个页面
     */
    public void ReLoadWebPage(String path) {
        // The path becomes a hash route, so "login_phone" loads
        // /www/operation/operation.html#/login_phone from the LightMain cache.
        homeFragment.loadCacheUi("LightMain", "/www/operation/operation.html#/" + path);
    }

    public void setLoginDialogShow(boolean isShow) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back exits only on a second press within 2000 ms: a press at t=0 shows the toast and
        // records the time, a press at t=1500 reports the exit to MobileAgent and calls
        // onBackPressed, and a press at t=2500 would show the toast again. Back is always
        // consumed; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.show(R.string.clicke_quit);
                mExitTime = System.currentTimeMillis();
            } else {
                MobileAgent.appExit(getApplicationContext(), getString(R.string.data_collection_exit_normal), getString(R.string.data_collection_main));
                super.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The flag is read from the launching intent, so the dialog can show again on each resume
     * while it is set and TimeCountDown.getCountTime() is above 1. When the countdown listener
     * fires, AcPowerRunnable is posted to ReserveService's handler and the service stopped; the
     * dialog's first action stops the service and cancels the countdown, and the second action
     * also posts the runnable.
     */
    private void isShowReserveDialog() {
        boolean isShowReserveDialog = getIntent().getBooleanExtra("isShowReserveDialog", false);
        Intent intent = new Intent(MainActivity.this, ReserveService.class);
        if (isShowReserveDialog && TimeCountDown.getCountTime() > 1) {
            TimeCountDown.getInstance().registerTimeCountListener(() -> {
                ReserveService.getmHandler().post(new AcPowerRunnable());
                stopService(intent);
            });
            DialogUtil.showReserveDialog(MainActivity.this,
                    () -> {
                        stopService(intent);
                        TimeCountDown.getInstance().timeCancel();
                    }, () -> {
                        ReserveService.getmHandler().post(new AcPowerRunnable());
                        stopService(intent);
                        TimeCountDown.getInstance().timeCancel();
                    });
        }
    }

    @Override
    protected void onResume() {
        isShowReserveDialog();
        webJsonCliked = false;
        // business is null when onCreate returned early for missing permissions or failed before
        // creating it.
        if (business != null) {
            business.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (business != null) {
            business.onPause();
        }
        super.onPause();
    }

    boolean webJsonCliked = false;

    @Override
    public void onJsonFromWeb(org.json.JSONArray array
            , CallbackContext callbackContext
            , ToNativeBridge toNativeBridge) {
        // Each element of the array goes to MainBusiness separately, together with the web view
        // that sent the call.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = WebNativeUtility.getJson(array, i);
            business.onJsonFromWeb(json, callbackContext, toNativeBridge.getCurrentwebView());
        }
    }

    @Override
    public void onWebInit(org.json.JSONArray array, ToNativeBridge toNativeBridge, CallbackContext callbackContext) {
        // Each element is handled by MainBusiness first, then the base class receives the whole
        // array.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = WebNativeUtility.getJson(array, i);
            business.onWebInit(json, toNativeBridge.getCurrentwebView(), callbackContext);
        }
        super.onWebInit(array, toNativeBridge, callbackContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 20009 closes this screen and 6666 calls bindDevice.ScanDevice; both return
        // before MainBusiness or the superclass see the result.
        if (resultCode == 20009) {
            finish();
            return;
        }

        if (resultCode == 6666) {
            bindDevice.ScanDevice();
            return;
        }

        business.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNetworkStatusChange(NetworkStatus status) {
        super.onNetworkStatusChange(status);
        // Only the OFF status updates bindDevice's current WiFi and network id; other statuses
        // just reach the base class.
        if (status == NetworkStatus.OFF) {
            bindDevice.setCurrentWIFI();
            bindDevice.setCurrentNetId();
        }
    }

    void initListener() {
        // A second login listener beside the push alias one. The first callback only clears
        // isFirstStart. Later ON_LIEN or OFF_LINE callbacks clear hasCalledPageStart when this
        // activity is the top of the running task. On login with the forgot-password flag set, the
        // flag and the slide switch state are reset and the gesture is stored as "empt".
        UserCenter.getInstance().registerLoginListener(status -> {
            if (!isFirstStart) {
                if (status == UserCenter.STATUS.ON_LIEN
                        || status == UserCenter.STATUS.OFF_LINE) {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                    if (runningTaskInfos != null && runningTaskInfos.size() > 0
                            && MainActivity.class.getName()
                            .equals(runningTaskInfos.get(0).topActivity.getClassName())
                            && this.hasCalledPageStart) {
                        this.hasCalledPageStart = false;
                    }
                }
            }
            isFirstStart = false;
            if (status == UserCenter.STATUS.ON_LIEN && AppUtil.getforgetPass(this)) {
                //还原向导控件
                AppUtil.setforgetPass(this, false);
                AppUtil.saveSlisdeSwitchStates(this, false);
                AppUtil.saveGesture(this, "empt");
            }
        });
    }

    /**
     * Serves the fixed fragment list to the pager; getItem runs Config.init again before returning
     * a page.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> list;


        public MyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            Config.init(MainActivity.this);
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception in any step is handled and the steps after it are skipped. The receivers
        // and business are null-checked because onCreate may finish before creating them.
        try {

            busDisposables.dispose();
            ippManager.stopIpp();
            MqttManager.getMqttManager().userLogout();

            if (msgComingReceiver != null) {
                unregisterReceiver(msgComingReceiver);
            }
            if (deviceMessageReceiver != null) {
                unregisterReceiver(deviceMessageReceiver);
            }
            UserCenter.getInstance().clearListener();
            if (business != null) {
                business.onDestroy();
            }

            DeviceListManager.getInstance().clearDeviceListener();

            SuperApplictacion.getApplication().unRegisterAppFrontBackHelper();
        } catch (Exception e) {
            Kits.ExceptionUtil.handleException(e);
        }
    }
}
