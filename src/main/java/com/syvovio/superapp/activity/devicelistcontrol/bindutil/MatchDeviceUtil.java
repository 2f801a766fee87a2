/*
 * Runs device pairing from a scanned code. It splits the code into a serial and an optional invite
 * code, asks the server for the device's network mode, then either sends the user to the newer
 * bind screens or shows a password dialog and starts binding through DeviceBindMananger. Progress
 * from the bind manager, from BindDeviceControler and from launched activities comes back as
 * Message codes on one Handler, whose switch shows toasts, closes dialogs and opens the Wi-Fi
 * setup or success screens. The host activity must pass its activity results in through
 * initResult. Much of the state, such as SN, PIN, qrcodeValue and the request type, sits in static
 * fields shared with other code, and the handler reloads several of them from the bind manager's
 * parameters before handling each message.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.syvovio.light.R;
import com.syvovio.smartp.SmartPJni;
import com.syvovio.superapp.SuperApplictacion;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.BindSuccessActivity;
import com.syvovio.superapp.activity.devicelistcontrol.ConfigNetworkDialog;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ManualConnectDialog;
import com.syvovio.superapp.activity.devicelistcontrol.NetSettingWifiActivity;
import com.syvovio.superapp.activity.devicelistcontrol.SetDevicePasswordDialog;
import com.syvovio.superapp.activity.devicelistcontrol.WaitingPopwindowForAC;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.binddevice.activity.DeviceBindedActivity;
import com.syvovio.superapp.binddevice.activity.DeviceResetActivity;
import com.syvovio.superapp.binddevice.activity.DirectBindDeviceActivity;
import com.syvovio.superapp.binddevice.bean.DeviceInfo;
import com.syvovio.superapp.binddevice.cache.SharedPref;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.BindUtils;
import com.syvovio.superapp.binddevice.utils.ToastUtils;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.ralrazo.bindmananger.BindBean;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.ralrazo.utils.BindTypeCategory;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.controler.BindDeviceControler;
import com.pelmevia.device.DeviceCategory;
import com.brareza.Zxing.Demo.CaptureActivity;

/**
 * Each instance keeps its own Wi-Fi helper, bind manager and handler, but the static fields are
 * shared by all instances. A second instance therefore sees, and can overwrite, the serial, PIN
 * and config type set by the first.
 */
public class MatchDeviceUtil {
    private Context context;
    /**
     * Gate for ScanDevice. Launching the scanner clears it, and initResult sets it again for any
     * result code other than -1, so a second tap does not open a second scanner while one is
     * running.
     */
    private boolean hasCameraAuthor = true;
    private String TAG = "binddevice";
    /**
     * Written by bindDeviceHandleListener.setDeviceName when the bind manager reports a name.
     * Being static, it can be read from other screens.
     */
    public static String deviceName;
    /**
     * Device serial used for queries and binding. It comes from the scanned code: the whole code
     * when it has 24 characters, or the text before '#'. The handler also overwrites it with the
     * bind manager's SSID value on every message.
     */
    public static String SN;
    /**
     * Whether the current flow binds the device as well as setting up its network. A separate
     * Constants.needBind decides which retry initResult starts.
     */
    public static boolean needBind;
    /**
     * SSID of the phone's own network. switchWifi saves it before the phone joins the device
     * hotspot, and it is handed to NetSettingWifiActivity as LOCALSSID.
     */
    String LocalSSID;
    /**
     * Network id from WifiConnect.checkNetStatus. isWifiEnanble treats -1 as Wi-Fi not usable.
     */
    private int netid;
    /**
     * Last network-mode code, such as "dppw" or "sof3". The server queries, needShowSetPassword
     * and the handler all write it, and showHotspotFoundErrorPage reads it.
     */
    public static String confingType;
    /**
     * Whether the phone's current Wi-Fi has a password, as reported by WifiConnect. It is passed
     * to NetSettingWifiActivity.
     */
    private boolean hasPassword;
    /**
     * switchDeviceType sets this to true for iBOX. Nothing in this class sets it back to false.
     */
    public static boolean isML_IBOX;
    private boolean isSimpleConfig;
    /**
     * Device password used for binding. Wherever it is set from the server or from the dialog, an
     * empty value is replaced with a fixed default.
     */
    public static String PIN;
    /**
     * Request type sent with binding. switchDeviceType sets it, and it is replaced from the bind
     * manager on each handler message.
     */
    public static RequestType requestDeviceType;
    /**
     * Picks the waiting popup's variant in case 128 and the error text in
     * showHotspotFoundErrorPage. It is reloaded from the bind manager on each message.
     */
    public static DeviceCategory deviceCategory;
    /**
     * Raw text of the last scanned code, kept whole so that bindDevice and the password dialog can
     * derive SN and the invite code again when SN is empty. isWifiExist sets it to the serial it
     * receives.
     */
    private static String qrcodeValue;
    private Handler handler;
    /**
     * Full-screen dialog for "dppw" devices. The handler dismisses it and nulls it at the end of
     * handleMessage.
     */
    private Dialog mDppwDialog;
    /**
     * Set from the query's is_fault_process field: "0" gives false, any other non-null value gives
     * true, and null keeps the previous value. It is passed to the bind manager.
     */
    public static boolean isFaultProcess;

    /**
     * Waiting popup that message 128 shows and most success and failure messages dismiss. It may
     * be null, so each dismissal checks first.
     */
    WaitingPopwindowForAC wd;
    int timer;
    /**
     * Wi-Fi helper created in init. It supplies the current SSID, password presence and network
     * status.
     */
    private WifiConnect conn;
    /**
     * The handler reloads the shared fields from this manager's getParam() before each message.
     */
    public DeviceBindMananger bindMananger;
    /**
     * Last response from a device-type query in getConfigModelNew, getConfigModel or
     * getConfigModelRetry.
     */
    public ResponseWrapper responseWrapper;
    private boolean isOptimizeFlag = false;

    /**
     * Cleared at the start of each parse and stays empty for plain 24-character codes. A non-empty
     * value sends getConfigModelNew to DirectBindDeviceActivity and makes the password flow bind
     * remotely.
     */
    private String invitCode = ""; // 设备分享码


    /**
     * The context must be a BaseActivity, since almost every path casts it. init runs here so that
     * conn, bindMananger and handler exist before any other call.
     */
    public MatchDeviceUtil(Context c) {
        context = c;
        init();
    }

    void init() {
        conn = new WifiConnect(context);
        bindMananger = new DeviceBindMananger(context);
        // The handler uses the no-argument Handler constructor, which binds to the current
        // thread's Looper. The object should be built on a thread with a Looper, normally the UI
        // thread, where the handler's toasts and dialogs then run.
        initHandler();
    }

    /**
     * Records the home network before the phone joins the device hotspot. The SSID and net id are
     * saved only when the current SSID matches neither the saved home SSID nor the device serial.
     * Example: on home network A with LocalSSID null, LocalSSID becomes A; after the phone joins a
     * hotspot named after SN, a second call keeps A.
     */
    public void switchWifi() {
        if (conn.isWifiOpen) {
            hasPassword = conn.hasPassWord();
            if (!conn.getCurrentSSID().equals(LocalSSID) && !conn.getCurrentSSID().equals(SN)) {
                setCurrentWIFI();
                setCurrentNetId();
            }
        }
        // The bind manager's own switchWifi runs in every case, even when Wi-Fi is off.
        bindMananger.switchWifi();
    }

    public void setCurrentWIFI() {
        if (conn.isWifiOpen)
            LocalSSID = conn.getCurrentSSID();
    }

    /**
     * Like setCurrentWIFI, this does nothing while Wi-Fi is off, so the previous value stays in
     * place.
     */
    public void setCurrentNetId() {
        if (conn.isWifiOpen) {
            netid = conn.checkNetStatus();
        }
    }

    public void ScanDevice() {
        // Marks the flow as a bind, both here and in Constants, then opens CaptureActivity with
        // request code 123. Its result comes back through initResult.
        needBind = true;
        Constants.needBind = true;
        Bundle bundle = new Bundle();
        Intent intent_three = new Intent();
        intent_three.putExtras(bundle);
        intent_three.setClass(context, CaptureActivity.class);
        if (hasCameraAuthor)
            ((BaseActivity) context).startActivityForResult(intent_three, 123);
        // Cleared even when no scanner was launched. Only initResult sets it back to true.
        hasCameraAuthor = false;
    }

    /**
     * Must be called from the host activity's onActivityResult. Result code -1,
     * Activity.RESULT_OK, only posts message 855, which has no case in the handler, so only the
     * handler's common steps run. All other result codes are handled by request code.
     */
    public void initResult(int requestCode, int resultCode, Intent data) {
        Message message;
        String result;
        // 处理结果
        if (resultCode == -1) {
            message = new Message();
            message.what = 855;
            handler.sendMessage(message);
        } else {
            hasCameraAuthor = true;
            switch (requestCode) {
                case 123: {
                    // A scan result is read only when the result code is neither -1 nor 0
                    // (RESULT_CANCELED), so a cancelled scan does nothing.
                    if (resultCode != 0) {
                        result = data.getStringExtra("barcode");
                        if (!TextUtils.isEmpty(result)) {
                            qrcodeValue = result;
                            invitCode = "";
                            // Rules: fewer than 24 characters fails; exactly 24 characters is a
                            // plain serial and must contain no '#'; a longer code must contain
                            // '#', with SN before it and the invite code after it. Example: a
                            // 30-character code with '#' at index 24 gives a 24-character SN and a
                            // 5-character invite code. Unlike bindDevice, this path accepts the
                            // '#' at any index.
                            int pos = qrcodeValue.indexOf("#");
                            int code_length = qrcodeValue.length();
                            if (code_length < 24) {
                                DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                                return;
                            } else if (code_length == 24) {
                                if (pos > -1) {
                                    DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                                    return;
                                } else { // 正常处理
                                    SN = qrcodeValue;
                                }
                            } else {
                                // Cleared only for codes longer than 24 characters. Message 14000
                                // falls back to this value when its own text is empty.
                                bindMananger.BindPhone = "";
                                if (pos <= -1) {
                                    DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                                    return;
                                } else {
                                    SN = qrcodeValue.substring(0, pos);
                                    invitCode = qrcodeValue.substring(pos + 1, qrcodeValue.length());
                                }
                            }
                            // Copied to Constants.SN because the retry flows query by that value.
                            // getConfigModel then starts getConfigModelNew, which queries by SN.
                            Constants.SN = SN;
                            getConfigModel();
                        } else {
                            DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                        }
                    }
                    break;
                }
                case 117: {
                    data.getExtras();
                    // Posts message 2, which has no case, so only the handler's common steps run.
                    message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    break;
                }
                // Takes the serial from the SN extra when data is present and posts 126, which
                // registers qrcodeValue and opens the success screen. With null data, qrcodeValue
                // keeps its previous value.
                case 116: {
                    result = "";
                    if (data != null) {
                        result = data.getStringExtra("SN");
                        qrcodeValue = result;
                    }
                    Log.d("wifiname", "返回");
                    message = new Message();
                    Log.d("wifiname", "转跳到改设备名字");
                    message.what = 126;
                    handler.sendMessage(message);
                    break;
                }
                // Results from NetSettingWifiActivity, which the handler launches with request
                // code 115. Nothing happens when data is null. Result codes 120, 126 and 119 are
                // posted to the handler unchanged.
                case 115: {
                    Log.d("wifiname", "返回");
                    message = new Message();
                    if (data != null) {
                        if (resultCode == 120) {
                            Log.d("wifiname", "resultCode" + resultCode);
                            message.what = 120;
                            handler.sendMessage(message);
                        } else if (resultCode == 126) {
                            message = new Message();
                            message.what = 126;
                            handler.sendMessage(message);
                        } else if (resultCode == 119) {
                            message = new Message();
                            message.what = 119;
                            handler.sendMessage(message);
                        } else if (resultCode == 133) {
                            // A retry starts only when the needRetry extra is true.
                            // Constants.needBind then picks between a full bind retry and a Wi-Fi
                            // existence retry, the latter matching flows started by isWifiExist
                            // with needBind false.
                            boolean needRetry = data.getExtras().getBoolean("needRetry", false);
                            if (needRetry) {
                                if (Constants.needBind)
                                    getConfigModelRetry();
                                else
                                    isWifiExistRetry();
                            }
                        } else if (resultCode == 10001) {
                            // Code 10001 retries the bind without checking needRetry or
                            // Constants.needBind.
                            getConfigModelRetry();
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Messages reach this handler from bindDeviceHandleListener and initResult, and from
     * BindDeviceControler, which receives the handler in bindDevice. Each message first reloads
     * the serial, net id, home SSID, bind and password flags, optimize flag, request type and
     * category from bindMananger.getParam(). The launches below therefore use the bind manager's
     * latest values, not values set earlier in this class.
     */
    void initHandler() {
        handler = new Handler() {
            public void handleMessage(final Message msg) {
                Log.d(TAG, "case_handler");
                BindBean bean = bindMananger.getParam();
                SN = bean.getSSID();
                netid = bean.getNetID();
                LocalSSID = bean.getLOCALSSID();
                needBind = bean.isNeedBind();
                hasPassword = bean.isHasPassword();
                // The config type is copied only when the bean's value is non-empty, so an empty
                // value keeps the mode stored from the server query.
                if (bean.getConfigType() != null && !bean.getConfigType().equals("")) {
                    confingType = bean.getConfigType();
                }
                isOptimizeFlag = bean.isOptimizeFlag();
                requestDeviceType = bean.getRequestType();
                deviceCategory = bean.getDeviceCategory();
                if (bean.getDeviceCategory() != null && !bean.getDeviceCategory().equals("")) {
                    deviceCategory = bean.getDeviceCategory();
                }
                // Codes with no case here, such as 2 and 855, get only the common steps before and
                // after this switch.
                switch (msg.what) {
                    case 119:
                        break;
                    // Network setup succeeded: hides the waiting popup and shows a long toast.
                    case 120: {
                        if (null != wd) {
                            wd.dismiss();
                        }
                        Toast.makeText(context, "入网成功", Toast.LENGTH_LONG).show();
                    }
                    break;
                    // Toast text sent by bindDeviceHandleListener.handleToast, carried in msg.obj.
                    case 142:
                        String obj = (String) msg.obj;
                        Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
                        break;
                    case 125: {
                        /**
                         * 已经绑定，设置入网
                         */
                        Log.d(TAG, "已绑定，设置入网");
                        // Opens NetSettingWifiActivity with request code 115, using SN as the
                        // target SSID and needBind false. The result returns through initResult
                        // case 115. needBind is cleared after the launch, but the next message
                        // reloads it from the bind manager.
                        Intent intent456 = new Intent();
                        Bundle bundle456 = new Bundle();
                        bundle456.putString("SSID", SN);
                        bundle456.putInt("netID", netid);
                        bundle456.putString("LOCALSSID", LocalSSID);
                        bundle456.putBoolean("needBind", false);
                        bundle456.putBoolean("hasPassword", hasPassword);
                        if (isSimpleConfig) {
                            bundle456.putInt("configType", 30013);
                        }
                        intent456.putExtras(bundle456);
                        intent456.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent456.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent456, 115);
                        needBind = false;
                        break;
                    }
                    case 126:
                        /**
                         * 设置添加远程控制
                         */
                        Log.d(TAG, "case5");
                        // Adds the scanned code to the native listener's device list before the
                        // success screen opens.
                        SmartPJni.getInstance().managerAddListenDevice(
                                qrcodeValue);
                        Log.i("mqtt", "-----SmartPJni.getInstance().managerAddListenDevice-----");

                        ((BaseActivity) context).dismissProgressDialog();
                        // The success screen receives qrcodeValue and the current request type.
                        Intent intent1 = new Intent();
                        intent1.putExtra("SN", qrcodeValue);
                        intent1.putExtra("requestType", requestDeviceType);
                        intent1.setClass(context, BindSuccessActivity.class);
                        // Records a data-collection event for a successful bind, built from the
                        // application context and string resources.
                        MobileAgent.appScenario(SuperApplictacion.getApplication().getApplicationContext(), SuperApplictacion.getApplication().getString(R.string.data_collection_bind_sence_name),
                                SuperApplictacion.getApplication().getString(R.string.data_collection_bind_sence_event), SuperApplictacion.getApplication().getString(R.string.data_collection_bind_success));
                        // Launches from the first activity in BaseActivity's list with request
                        // code 114, which need not be the context activity.
                        for (BaseActivity activity : BaseActivity.getActivityList()) {
                            if (activity instanceof BaseActivity) {
                                activity.startActivityForResult(intent1, 114);
                                break;
                            }
                        }

                        if (null != wd) {
                            wd.dismiss();
                        }
                        // Closes the network, manual-connect and password dialogs that may still
                        // be open from earlier steps.
                        DialogUtil.dissMissConfigNetworkDialog();
                        DialogUtil.dissMissManualConnectDialog();
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        break;
                    case 127: {
                        /**
                         * 发送入网命令
                         */
                        Log.d(TAG, "SET_WIFI_CONFIG");
                        // Sends the Wi-Fi config to a device reached through its hotspot. The SSID
                        // is qrcodeValue and the config type is 30012, with no needBind extra. The
                        // result returns through initResult case 115.
                        Intent intent2 = new Intent();
                        intent2.putExtra("SSID", qrcodeValue);
                        intent2.putExtra("netID", netid);
                        intent2.putExtra("LOCALSSID", LocalSSID);
                        intent2.putExtra("configType", 30012);
                        intent2.putExtra("hasPassword", hasPassword);
                        intent2.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent2.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent2, 115);
                        needBind = false;
                        break;
                    }
                    case 128:
                        /**
                         * 显示当前设备状态
                         */
                        wd = new WaitingPopwindowForAC(context,
                                deviceCategory);
                        // Anchors the popup at the bottom centre of the R.id.LinearLayout1 view,
                        // so the context activity's layout must contain that id.
                        wd.showAtLocation((View)
                                ((BaseActivity) context)
                                        .findViewById(R.id.LinearLayout1),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    case 129:
                        Log.d(TAG, "绑定成功，转入控制界面");
                        if (null != wd) {
                            wd.dismiss();
                        }
                        // Falls back to the scanned code when the bind manager gave no serial.
                        // Apart from closing the popup, this case only sets SN and logs.
                        if (SN == null) {
                            SN = qrcodeValue;
                            Log.d(TAG, "绑定成功，转入控制界面传入sn:为空");
                        } else {
                            Log.d(TAG, "绑定成功，转入控制界面传入sn:" + SN);
                        }
                        break;
                    case 130:
                        // Bind failed: closes the popup, records a failure event, hides progress
                        // and the password dialog, then shows a toast.
                        if (null != wd) {
                            wd.dismiss();
                        }
                        MobileAgent.appScenario(SuperApplictacion.getApplication().getApplicationContext(), SuperApplictacion.getApplication().getString(R.string.data_collection_bind_sence_name),
                                SuperApplictacion.getApplication().getString(R.string.data_collection_bind_sence_event), SuperApplictacion.getApplication().getString(R.string.data_collection_bind_failed));
                        ((BaseActivity) context).dismissProgressDialog();
                        /*dissmiss PIN Input Dialog*/
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "设备绑定失败", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 131:

                        if (null != wd) {
                            wd.dismiss();
                        }
                        Toast.makeText(context, "设备下线", Toast.LENGTH_LONG).show();
                        break;
                    case 135:
                        ((BaseActivity) context).dismissProgressDialog();
                        break;
                    // Codes 1400, 1399 and 13999 end a bind in the same way: hide progress, the
                    // popup and the password dialog, then show a toast with their own message.
                    case 1400:
                        ((BaseActivity) context).dismissProgressDialog();
                        if (null != wd) {
                            wd.dismiss();
                        }
                        /*dissmiss PIN Input Dialog*/
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "绑定的设备不存在", Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 133:
                        // Queries the network mode again. The Bundle's hasBindFailed flag goes to
                        // getConfigModel(boolean); a null Bundle starts getConfigModelNew through
                        // getConfigModel().
                        retryConfig(msg.getData());
                        break;
                    case 1399:
                        ((BaseActivity) context).dismissProgressDialog();
                        if (null != wd) {
                            wd.dismiss();
                        }
                        /*dissmiss PIN Input Dialog*/
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "设备已绑定", Toast.LENGTH_LONG).show();
                        break;
                    case 13999: {
                        ((BaseActivity) context).dismissProgressDialog();
                        if (null != wd) {
                            wd.dismiss();
                        }
                        /*dissmiss PIN Input Dialog*/
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        Toast.makeText(context, "分享码过期，请重新获取", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The device is bound to another account. The phone text shown comes from
                    // msg.obj, falls back to bindMananger.BindPhone, and is otherwise empty. The
                    // dialog's listener does nothing on click.
                    case 14000: {
                        ((BaseActivity) context).dismissProgressDialog();
                        if (null != wd) {
                            wd.dismiss();
                        }
                        String bse64UsrPhone = "";
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            bse64UsrPhone = (String) msg.obj;
                        } else {
                            if (!TextUtils.isEmpty(bindMananger.BindPhone)) {
                                bse64UsrPhone = bindMananger.BindPhone;
                            }
                        }
                        /*dissmiss PIN Input Dialog*/
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        /*dissmiss 配网 Dialog*/
                        DialogUtil.dissMissConfigNetworkDialog();
                        DialogUtil.showDeviceBindedDialog(context, bse64UsrPhone,
                                new DeviceBindedDialog.OnKnownListener() {
                                    @Override
                                    public void onclik() {

                                    }
                                });
                        break;
                    }
                    // Only the progress dialog is hidden, so the password dialog stays open for
                    // another try.
                    case 14001: {/*密码错误*/
                        ((BaseActivity) context).dismissProgressDialog();
                        Toast.makeText(context, "设备密码输入有误,请重新输入", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Codes 148 and 149 show their pages directly. Codes 150 and 151 show the same
                    // pages only once location services are on.
                    case 149:
                        showWifiManualHintPage();
                        break;
                    case 148:
                        showHotspotFoundErrorPage();
                        break;
                    case 150:
                        // Returning here leaves handleMessage before super.handleMessage and the
                        // dppw-dialog dismissal at the end.
                        if (!((BaseActivity) context).isLocationEnabled()) {
                            Toast.makeText(context, "请在下拉菜单中打开位置信息/GPS", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        } else {/*打开位置信息权限后*/
                            showHotspotFoundErrorPage();
                        }
                        break;
                    case 151:
                        if (!((BaseActivity) context).isLocationEnabled()) {
                            Toast.makeText(context, "请在下拉菜单中打开位置信息/GPS", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        } else {/*打开位置信息权限后*/
                            showWifiManualHintPage();
                        }
                        break;
                    // Codes 140 and 141 only show or hide the host activity's progress dialog.
                    case 140: {
                        ((BaseActivity) context).showProgressDialog();
                    }
                    break;
                    case 141: {
                        ((BaseActivity) context).dismissProgressDialog();
                    }
                    break;
                    // Codes 30013 and 30014 both open NetSettingWifiActivity with config type
                    // 30013 and the current needBind value. Code 30014 also sets SimpleConfig_2.
                    // Both clear needBind after the launch.
                    case 30013: {
                        ((BaseActivity) context).dismissProgressDialog();
                        Intent intent2 = new Intent();
                        intent2.putExtra("SSID", qrcodeValue);
                        intent2.putExtra("netID", netid);
                        intent2.putExtra("LOCALSSID", LocalSSID);
                        intent2.putExtra("needBind", needBind);
                        intent2.putExtra("configType", 30013);
                        intent2.putExtra("hasPassword", hasPassword);
                        intent2.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent2.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent2, 115);
                        needBind = false;
                    }
                    break;
                    case 30014: {
                        ((BaseActivity) context).dismissProgressDialog();
                        Log.d(TAG, "SET_WIFI_CONFIG");
                        Intent intent2 = new Intent();
                        intent2.putExtra("SSID", qrcodeValue);
                        intent2.putExtra("netID", netid);
                        intent2.putExtra("LOCALSSID", LocalSSID);
                        intent2.putExtra("needBind", needBind);
                        intent2.putExtra("configType", 30013);
                        intent2.putExtra("SimpleConfig_2", true);
                        intent2.putExtra("hasPassword", hasPassword);
                        intent2.putExtra("isOptimizeFlag", isOptimizeFlag);
                        intent2.setClass(context, NetSettingWifiActivity.class);
                        ((BaseActivity) context).startActivityForResult(intent2, 115);
                        needBind = false;
                    }
                    break;
                }
                super.handleMessage(msg);
                // Runs after every case that ends with break, so an open dppw dialog closes as
                // soon as the bind process reports any message.
                if (mDppwDialog != null && mDppwDialog.isShowing()) {
                    mDppwDialog.dismiss();
                    mDppwDialog = null;
                }
            }
        };
    }


    private void retryConfig(Bundle bundle) {
        if (bundle != null) {
            boolean hasBindFailed = bundle.getBoolean("hasBindFailed");
            Log.d("tl", "retryConfig");
            getConfigModel(hasBindFailed);
        } else {
            getConfigModel();
        }
    }

    /**
     * 未发现设备 wifi数据热点错误引导页
     */
    private void showHotspotFoundErrorPage() {
        String btn2Text = "";// wifi常亮 （绑定）
        String btn1Text = "";// wifi闪烁 （配网）
        String btn3Text = "";// 放弃
        String content = "";// 文本提示
        // Takes characters 3 to 9 of the scanned code, so qrcodeValue needs at least ten
        // characters. For the two listed prefixes or a "dppw" config type, all texts stay empty.
        // Otherwise both buttons get text, and the content string depends on category and config
        // type.
        String pinCodeSNPrefix = qrcodeValue.substring(3, 10);
        if (pinCodeSNPrefix.equals("9015244") || pinCodeSNPrefix.equals("9016037") || confingType.equals("dppw")) {
            // these devices show no text and no buttons
        } else {
            btn1Text = "WIFI灯闪烁\n（配网）";
            btn2Text = "WIFI灯常亮\n（绑定）";
            // Only air conditioners in "sof3" mode get config_error_desc3 and button texts that
            // name light colours. Every other device gets config_error_desc2.
            if (deviceCategory == DeviceCategory.AIRCONDITION) {
                if (confingType.equals("sof3")) {
                    content = context.getResources().getString(
                            R.string.config_error_desc3);
                    btn1Text = "WIFI白灯常亮\n（配网）";
                    btn2Text = "WIFI绿灯常亮\n（绑定）";
                } else {
                    content = context.getResources().getString(
                            R.string.config_error_desc2);
                }
            } else {
                content = context.getResources().getString(
                        R.string.config_error_desc2);
            }
            btn3Text = "放弃";
        }
        DialogUtil.ConfigNetworkDialog(context,
                "",
                content,
                btn1Text,
                btn2Text,
                btn3Text,
                new ConfigNetworkDialog.OnConfigNetworkDialogbtnClickListener() {

                    @Override
                    public void sendMessage(View view) {
                        // btn1 leads to manual hotspot connection. btn2 or bt_confirm binds
                        // directly through bindDevice under a progress dialog. The shared dialog
                        // is dismissed and its static reference nulled first, so a later call can
                        // create a new one.
                        if (view.getId() == R.id.btn1) {
                            if (DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
                                DialogUtil.configNetworkDialog.dismiss();
                                DialogUtil.configNetworkDialog = null;
                            }

                            showManualConnectDialog();
                        } else if (view.getId() == R.id.btn2 || view.getId() == R.id.bt_confirm) {
                            if (DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
                                DialogUtil.configNetworkDialog.dismiss();
                                DialogUtil.configNetworkDialog = null;

                            }
                            ((BaseActivity) context).showProgressDialog();
                            UserCenter.getInstance().getUserInfo().getCid(); // UID
                            bindDevice();

                        }
                    }
                });
    }


    /**
     * 绑定设备
     */
    private void bindDevice() {
        // When SN is empty, this derives it from qrcodeValue with stricter rules than initResult:
        // a code longer than 24 characters must have '#' exactly at index 24, or a share-code
        // toast appears. Example: 24 characters, '#', then abc gives a 24-character SN and invite
        // code abc; with the '#' at index 23 the code is refused.
        if (SN == null || TextUtils.isEmpty(SN)) {
            invitCode = "";
            String qrcodeValue_temp = qrcodeValue;
            int pos = qrcodeValue_temp.indexOf("#");
            int code_length = qrcodeValue_temp.length();
            if (code_length < 24) {
                DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                return;
            } else if (code_length == 24) {
                if (pos > -1) {
                    DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                    return;
                }
            } else {
                if (pos < 0) {
                    DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                    return;
                } else if (pos != 24) {
                    DialogUtil.showToast(context, "请扫描正确的分享二维码");
                    return;
                }
            }
            if (code_length > 24) {
                if (pos > -1) {
                    SN = qrcodeValue.substring(0, pos);
                    invitCode = qrcodeValue.substring(pos + 1, qrcodeValue.length());
                } else {
                    DialogUtil.showToast(context, "请扫描正确的分享二维码");
                    return;
                }
            } else {/*原产品SN码*/
                // Exactly 24 characters with no '#': the whole code is the serial, and invitCode
                // stays empty.
                SN = qrcodeValue;
            }
        }

        BindDeviceControler bindDeviceControler = new BindDeviceControler(context);
        // Binds with the account's cid, the current request type, PIN and invite code. Results
        // come back as messages on handler.
        bindDeviceControler.bindDeviceNew(SN, UserCenter.getInstance().getUserInfo().getCid(), requestDeviceType, PIN, invitCode, handler);
    }


    /**
     * 显示wifi数据热点手动连接引导页
     */
    private void showManualConnectDialog() {

        String hint = "text";
        String btn1Text = "去设置";
        String btn2Text = "下一步";
        String btn3Text = "";
        // The dialog shows the phone's current SSID and the scanned code so the user can join the
        // device hotspot.
        DialogUtil.ManualConnectDialog(context,
                "手动连接",
                hint,
                btn1Text,
                btn2Text,
                btn3Text,
                conn.getCurrentSSID(),
                qrcodeValue,
                new ManualConnectDialog.OnManualConnectbtnClickListener() {

                    @Override
                    public void sendMessage(View view) {
                        // Only btn2 is handled here. If the current SSID contains the scanned
                        // code, the phone is treated as being on the device hotspot and message
                        // 127 sends the Wi-Fi config. Otherwise a toast asks the user to connect
                        // first.
                        if (view.getId() == R.id.btn2) {
                            if (conn.getCurrentSSID().contains(qrcodeValue)) {
                                Message message = new Message();
                                message.what = 127;
                                handler.sendMessage(message);
                            } else {
                                Toast.makeText(context, "请连接设备wifi热点后重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    /**
     * 配网失败手动连接
     */
    private void showWifiManualHintPage() {
        showManualConnectDialog();
    }

    /**
     * 查询设备入网方式，新版入网流程走新绑定页面，否则显示设备密码对话框
     */
    public void getConfigModelNew(boolean isRetry) {
        DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        // Marks the flow as a bind, so initResult case 115 retries through getConfigModelRetry.
        // This query uses SN, not Constants.SN.
        Constants.needBind = true;
        deviceTypeUtil.DeviceTypeQuery(SN, new RequestListener() {
            @Override
            public void onResponse(final ResponseWrapper wrapper) {
                responseWrapper = wrapper;

                // Code "1000" means the query succeeded. Any other code shows a toast and stops.
                if (wrapper.getAppservice().getCode().equals("1000")) {
                    ((BaseActivity) context).dismissProgressDialog();
                    // On the newer network flow, the response data is parsed into DeviceInfo with
                    // fastjson, given SN, and stored under DEVICE_INFO for the new bind screens.
                    // An invite code leads straight to DirectBindDeviceActivity with it as
                    // GetVercode; otherwise goNewBind picks the screen with TypeGoBind false. The
                    // first route casts the context to MainActivity.
                    if (wrapper.getAppservice().getData().getIs_new_network().equals("1")) {
                        DeviceInfo deviceMsg = JSON.parseObject(wrapper.getAppservice().getData().toJSONString(), DeviceInfo.class);
                        deviceMsg.setSn(SN);
                        XLog.d(deviceMsg.toString());
                        SharedPref.getInstance().putString("DEVICE_INFO", deviceMsg.toString());
                        if (!TextUtils.isEmpty(invitCode)) {
                            Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).putString("GetVercode", invitCode).launch();
                        } else {
                            goNewBind(deviceMsg, false); // 二维码未勾选分享码
                        }
                        return;
                    }
                    String configType = wrapper.getAppservice().getData().getNet_mode_code();
                    confingType = configType;
                    PIN = wrapper.getAppservice().getData().getHotspot();
                    // An empty hotspot value is replaced by the fixed default PIN.
                    PIN = TextUtils.isEmpty(PIN) ? "4000000000" : PIN;
                    wrapper.getAppservice().getData().getDm_name();
                    final String dm_code = wrapper.getAppservice().getData().getDm_code();
                    final String deviceDetialTypeName = wrapper.getAppservice().getData().getDy_big_name();

                    if (wrapper.getAppservice().getData().getIs_fault_process() != null) {
                        if (wrapper.getAppservice().getData().getIs_fault_process().equals("0")) {
                            isFaultProcess = false;
                        } else {
                            isFaultProcess = true;
                        }
                    }

                    ((BaseActivity) context).dismissProgressDialog();
                    // "dppw" devices get the full-screen dialog and bind through bindDevice. Every
                    // other mode gets the password dialog, which shows its password field only for
                    // the modes listed in needShowSetPassword.
                    if (configType.equals("dppw")) {
                        // 超大屏幕
                        showDppwDialog(wrapper);
                    } else {
                        DialogUtil.SetDevicePasswordDialog(context,
                                needShowSetPassword(configType),
                                PIN,
                                SN,
                                deviceDetialTypeName, dm_code, new SetDevicePasswordDialog.OnSetDevicePasswordbtnClickListener() {

                                    @Override
                                    public void sendMessage(String s) {
                                        PIN = s;
                                        PIN = TextUtils.isEmpty(PIN) ? "4000000000" : PIN;
                                        // Uses the same rules as bindDevice when SN is empty, so a
                                        // code longer than 24 characters passes only with '#' at
                                        // index 24.
                                        if (SN == null || TextUtils.isEmpty(SN)) {
                                            invitCode = "";
                                            String qrcodeValue_temp = qrcodeValue;
                                            int pos = qrcodeValue_temp.indexOf("#");
                                            int code_length = qrcodeValue_temp.length();
                                            if (code_length < 24) {
                                                DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                                                return;
                                            } else if (code_length == 24) {
                                                if (pos > -1) {
                                                    DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                                                    return;
                                                }
                                            } else {
                                                if (pos < 0) {
                                                    DialogUtil.showToast(context, context.getResources().getString(R.string.recognised_fail));
                                                    return;
                                                } else if (pos != 24) {
                                                    DialogUtil.showToast(context, "请扫描正确的分享二维码");
                                                    return;
                                                }
                                            }
                                            if (code_length > 24) {
                                                if (pos > -1) {
                                                    SN = qrcodeValue.substring(0, pos);
                                                    invitCode = qrcodeValue.substring(pos + 1, qrcodeValue.length());
                                                }
                                                Log.d("PH---", "安全项目中绑定设备的SN=: " + SN + "   设备分享码=： " + invitCode);
                                            } else {/*原产品SN码*/
                                                SN = qrcodeValue;
                                            }
                                        }
                                        // No invite code and a config type without "nb" means
                                        // local Wi-Fi setup. Wi-Fi must be usable, or a confirm
                                        // dialog offers the system Wi-Fi settings, and switchWifi
                                        // records the home network first. Otherwise the bind is
                                        // remote and needs only an active network.
                                        if ((invitCode == null || invitCode.length() <= 0) && !configType.contains("nb")) { // WIFI配网+本地绑定处理逻辑
                                            if (!isWifiEnanble()) {
                                                DialogUtil.confirmDialog(context,
                                                        context.getString(R.string.wififirst),
                                                        context.getString(R.string.wificonfirm),
                                                        new LogoutDialog.OnRegistFinished() {

                                                            @Override
                                                            public void logout() {
                                                                context.startActivity(new Intent(
                                                                        Settings.ACTION_WIFI_SETTINGS));
                                                            }
                                                        });
                                                return;
                                            }
                                            switchWifi();
                                        } else {// 远程绑定
                                            if (!isNetWorkEnable(context)) {
                                                Toast.makeText(context, "请先打开网络", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                        ((BaseActivity) context).showProgressDialog();
                                        // Passes s, the text as entered, while PIN holds the value
                                        // with the default applied. Results come back through
                                        // bindDeviceHandleListener.
                                        bindMananger.startBindDevice(bindDeviceHandleListener, SN, wrapper, UserCenter.getInstance().getUserInfo().getCid(), s, invitCode, isFaultProcess);
                                    }
                                });
                    }
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context, "未查询到该设备入网方式，请重试");
                }
            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context, org.apache.cordova.R.string.service_time_out);
            }
        });
    }

    /**
     * 根据设备类别设置请求类型
     */
    public static RequestType switchDeviceType(DeviceCategory requestDeviceType) {
        // Maps a device category to the request type used for binding, stores it in the static
        // requestDeviceType and returns it. null maps to DEVICE. A category not listed leaves the
        // previous value in place and returns it. Example: AIRCLEANER gives DEVICE_AC, and HEATER
        // gives DEVICE_HEATER.
        if (requestDeviceType == null) {
            MatchDeviceUtil.requestDeviceType = RequestType.DEVICE;
            return MatchDeviceUtil.requestDeviceType;
        }
        switch (requestDeviceType) {
            case FRIDGE:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE;
                break;
            case AIRCONDITION:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE_AC;
                break;
            case EGGBOX:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE_EGG;
                break;
            case SMARTSOCKET:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE_AC;
                break;
            case iBOX:
                // Nothing in this class resets this flag.
                MatchDeviceUtil.isML_IBOX = true;
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE;
                break;
            case AIRCONDITION_CONTROL:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE_AC;
                break;
            case AIRCLEANER:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE_AC;
                break;
            case WASHER:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE;
                break;
            case WATERPURIFIER:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE_WATERPURIFIER;
                break;
            case HEATER:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE_HEATER;
                break;
            case SMARTCOOKER:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE_SMARTCOOKER;
                break;
            case HEALTH_BOX:
                MatchDeviceUtil.requestDeviceType = RequestType.DEVICE;
                break;
        }
        return MatchDeviceUtil.requestDeviceType;
    }

    private void showDppwDialog(ResponseWrapper wrapper) {
        mDppwDialog = new Dialog(context, R.style.LoginDialog);
        // The request type comes from the response's big-category code, or FRIDGE when that code
        // is null. The code must be the name of a DeviceCategory constant, because Enum.valueOf
        // throws IllegalArgumentException otherwise.
        String deviceType = wrapper.getAppservice().getData().getDy_big_code();
        if (null == deviceType) {
            deviceType = DeviceCategory.FRIDGE.name();
        }
        switchDeviceType(DeviceCategory.valueOf(deviceType));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_dppw, null);
        Window window = mDppwDialog.getWindow();
        // Zero decor padding plus MATCH_PARENT width and height make the layout fill the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        ImageView bt_cancel = (ImageView) view.findViewById(R.id.bt_cancle);
        Button bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDppwDialog.dismiss();
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm binds through bindDevice and leaves the dialog open. The handler closes
                // it when the next message arrives.
                bindDevice();
            }
        });
        mDppwDialog.setContentView(view);
        mDppwDialog.show();
    }


    /**
     * 用于扫描二维码后的处理
     */
    public void getConfigModel() {
        getConfigModelNew(false); // 新版入网流程
    }

    /**
     * This is the older flow. It queries and binds by the scanned serial, Constants.SN, and has no
     * new-network branch. The retry flag is not read; retryConfig forwards hasBindFailed but the
     * query runs the same either way.
     */
    public void getConfigModel(boolean isRetry) {
        DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        Log.d("tl", "qrcodeValue " + qrcodeValue);
        Constants.needBind = true;
        deviceTypeUtil.DeviceTypeQuery(Constants.SN, new RequestListener() {
            @Override
            public void onResponse(final ResponseWrapper wrapper) {
                responseWrapper = wrapper;

                if (wrapper.getAppservice().getCode().equals("1000")) {
                    String configType = wrapper.getAppservice().getData().getNet_mode_code();
                    confingType = configType;
                    PIN = wrapper.getAppservice().getData().getHotspot();
                    PIN = TextUtils.isEmpty(PIN) ? "4000000000" : PIN;
                    wrapper.getAppservice().getData().getDm_name();
                    final String dm_code = wrapper.getAppservice().getData().getDm_code();
                    final String deviceDetialTypeName = wrapper.getAppservice().getData().getDy_big_name();

                    if (wrapper.getAppservice().getData().getIs_fault_process() != null) {
                        if (wrapper.getAppservice().getData().getIs_fault_process().equals("0")) {
                            isFaultProcess = false;
                        } else {
                            isFaultProcess = true;
                        }
                    }

                    ((BaseActivity) context).dismissProgressDialog();
                    // Unlike getConfigModelNew, this dialog receives qrcodeValue instead of SN,
                    // and there is no Wi-Fi or network check before binding.
                    DialogUtil.SetDevicePasswordDialog(context,
                            needShowSetPassword(configType),
                            PIN,
                            qrcodeValue,
                            deviceDetialTypeName, dm_code, new SetDevicePasswordDialog.OnSetDevicePasswordbtnClickListener() {

                                @Override
                                public void sendMessage(String s) {
                                    ((BaseActivity) context).showProgressDialog();
                                    PIN = s;
                                    PIN = TextUtils.isEmpty(PIN) ? "4000000000" : PIN;
                                    bindMananger.startBindDevice(bindDeviceHandleListener, Constants.SN, wrapper, UserCenter.getInstance().getUserInfo().getCid(), s, invitCode, isFaultProcess);
                                }
                            });
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context, "未查询到该设备入网方式，请重试");
                }
            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context, org.apache.cordova.R.string.service_time_out);
            }
        });
    }

    /**
     * Passes the bind manager's return status through unchanged as msg.what, so status values map
     * directly onto the handler's case labels. Toast texts travel as message 142. Going through
     * the handler runs these callbacks on the handler's thread whatever thread calls them.
     */
    ReturnStatusHandleListener bindDeviceHandleListener = new ReturnStatusHandleListener() {

        @Override
        public void handleReturnStatus(int ReturnStatus) {
            Message msg = new Message();
            msg.what = ReturnStatus;
            handler.sendMessage(msg);
        }

        @Override
        public void handleToast(String Toast) {

            Message msg = new Message();
            msg.what = 142;
            msg.obj = Toast;
            handler.sendMessage(msg);
        }

        @Override
        public void setDeviceName(String name) {
            deviceName = name;
        }

    };

    private void goNewBind(DeviceInfo device, boolean TypeGoBind) {
        // Chooses the next screen. "nb" devices go to the already-bound screen if bound, else to
        // direct bind. Unencrypted "dppw" devices go to direct bind when online, else to reset
        // with DEVICE_CONNECT_ENSURE 2. Other unencrypted devices get a reset dialog when bound,
        // direct bind when online, and reset otherwise. Encrypted devices that are bound go to
        // reset when TypeGoBind is true, else to the already-bound screen. Unbound encrypted
        // devices go to direct bind when online, else to reset.
        String configType = device.getNet_mode_code();
        // Each flag is true only for the exact string "1", or integer 1 for is_encrypt. The string
        // fields must be non-null, since equals is called on them.
        boolean isBind = device.getIsbind().equals("1") ? true : false;
        boolean isSuffix = device.getIs_encrypt() == 1 ? true : false; // 加密设备
        boolean isOnline = device.getOnlineStatus().equals("1") ? true : false;//在线
        boolean isBindCard = device.getIsbindCard().equals("1") ? true : false;//是否绑卡;

        if (configType.equals("nb")) {
            if (isBind) {
                Router.newIntent(((BaseActivity) context)).to(DeviceBindedActivity.class).putBoolean(DeviceBindedActivity.IS_BINDCARD, isBindCard).launch();
            } else {
                Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
            }
        } else if (isSuffix == false) {
            if (configType.equals("dppw")) {
                if (isOnline) {
                    Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
                } else {
                    Router.newIntent(((BaseActivity) context)).to(DeviceResetActivity.class).putInt("DEVICE_CONNECT_ENSURE", 2).launch();
                }
            } else {
                if (isBind) {
                    // 重置设备
                    DialogUtil.showChooseDialog(
                            context,
                            () -> Router.newIntent(
                                    ((BaseActivity) context)
                            ).to(DeviceResetActivity.class).launch()
                    );
                } else if (isOnline) {
                    Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
                } else {
                    Router.newIntent(((BaseActivity) context)).to(DeviceResetActivity.class).launch();
                }
            }
        } else {
            if (isBind) {
                // TypeGoBind is true when reached from isWifiExist and false from the scan flow.
                if (TypeGoBind) {
                    Router.newIntent((BaseActivity) context).to(DeviceResetActivity.class).launch();
                } else {/*扫码绑定*/
                    Router.newIntent((BaseActivity) context).to(DeviceBindedActivity.class).putBoolean(DeviceBindedActivity.IS_BINDCARD, isBindCard).launch();
                }
            } else if (isOnline) {
                if (configType.equals("dppw")) {
                    Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
                } else {
                    Router.newIntent((MainActivity) context).to(DirectBindDeviceActivity.class).launch();
                }
            } else {
                if (configType.equals("dppw")) {
                    Router.newIntent(((BaseActivity) context)).to(DeviceResetActivity.class).putInt("DEVICE_CONNECT_ENSURE", 2).launch();
                } else {
                    Router.newIntent(((BaseActivity) context)).to(DeviceResetActivity.class).launch();
                }
            }

        }
    }

    private void commonBind(String configType, String PIN) {
        PIN = TextUtils.isEmpty(PIN) ? "4000000000" : PIN;
        ((BaseActivity) context).showProgressDialog("绑定设备中..");
        new BindUtils().commonBind(SN, configType, PIN, new BindUtils.BindLisenter() {
            @Override
            public void success(int code) {
                ((BaseActivity) context).dismissProgressDialog();
            }

            @Override
            public void error(int errorCode, int subCode, String msg) {
                ((BaseActivity) context).dismissProgressDialog();
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * This retry reuses the PIN and invitCode from the previous attempt and always passes
     * isFaultProcess as false. It queries and binds by the scanned serial, Constants.SN.
     */
    public void getConfigModelRetry() {
        DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        Constants.needBind = true;
        deviceTypeUtil.DeviceTypeQuery(Constants.SN, new RequestListener() {
            @Override
            public void onResponse(final ResponseWrapper wrapper) {
                responseWrapper = wrapper;
                // There is no password dialog here: a successful query binds at once with the
                // stored values. The progress dialog stays up until a handler message hides it.
                if (wrapper.getAppservice().getCode().equals("1000")) {
                    bindMananger.startBindDevice(bindDeviceHandleListener, Constants.SN, wrapper, UserCenter.getInstance().getUserInfo().getCid(), PIN, invitCode, false);
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context, "未查询到该设备入网方式，请重试");
                }
            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context, org.apache.cordova.R.string.service_time_out);
            }
        });
    }


    public void isWifiExistRetry() {
        // Repeats the Wi-Fi existence check after a failed setup. It queries by SN and passes the
        // stored PIN with needBind false. Unlike isWifiExist, it has no new-network or dppw
        // branch.
        Constants.needBind = false;
        DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        deviceTypeUtil.DeviceTypeQuery(SN, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                if (wrapper.getAppservice().getCode().equals("1000")) {
                    bindMananger.isWifiExist(bindDeviceHandleListener, SN, false, PIN, isFaultProcess, wrapper);
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context, "未查询到该设备入网方式，请重试");
                }
            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context, org.apache.cordova.R.string.service_time_out);
            }
        });
    }


    /**
     * 查询设备入网方式，检查设备wifi是否存在
     */
    public void isWifiExist(String sn) {
        // Starts from a known serial instead of a scan. The serial becomes SN, Constants.SN and
        // qrcodeValue. needBind is cleared in both places, so initResult case 115 retries through
        // isWifiExistRetry.
        needBind = false;
        Constants.needBind = false;
        SN = sn;
        Constants.SN = sn;

        qrcodeValue = sn;

        DeviceTypeUtil deviceTypeUtil = new DeviceTypeUtil();
        ((BaseActivity) context).showProgressDialog();
        deviceTypeUtil.DeviceTypeQuery(SN, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper wrapper) {
                if (wrapper.getAppservice().getCode().equals("1000")) {
                    ((BaseActivity) context).dismissProgressDialog();
                    // Devices on the newer flow go to goNewBind with TypeGoBind true, so a bound
                    // encrypted device leads to the reset screen.
                    if (wrapper.getAppservice().getData().getIs_new_network().equals("1")) {
                        DeviceInfo deviceMsg = JSON.parseObject(wrapper.getAppservice().getData().toJSONString(), DeviceInfo.class);
                        deviceMsg.setSn(sn);
                        SharedPref.getInstance().putString("DEVICE_INFO", deviceMsg.toString());
                        goNewBind(deviceMsg, true);
                        return;
                    }

                    String configType = wrapper.getAppservice().getData().getNet_mode_code();
                    confingType = configType;
                    wrapper.getAppservice().getData().getDm_name();
                    PIN = wrapper.getAppservice().getData().getHotspot();
                    PIN = TextUtils.isEmpty(PIN) ? "4000000000" : PIN;
                    // Characters 3 to 9 of the serial are checked against the same two prefixes as
                    // showHotspotFoundErrorPage. Those devices and "dppw" devices get an offline
                    // dialog with no button listeners, and the check stops.
                    String snHead = sn.substring(3, 10);
                    if (configType.equals("dppw") || snHead.equals("9016037") || snHead.equals("9015244")) {
                        DialogUtil.showDeviceOffLineDialog(context,
                                "设备离线",
                                "使用大屏幕智能产品时，请点击进入设置功能界面，\n选择WIFI网络并输入密码，确认智能产品已连接家庭WIFI路由。",
                                "已连接WIFI",
                                "放弃",
                                null,
                                null);
                        ((BaseActivity) context).dismissProgressDialog();
                        return;
                    }

                    if (wrapper.getAppservice().getData().getIs_fault_process() != null) {
                        if (wrapper.getAppservice().getData().getIs_fault_process().equals("0")) {
                            isFaultProcess = false;
                        } else {
                            isFaultProcess = true;
                        }
                    }
                    // Passes an empty PIN, not the hotspot value just stored in PIN.
                    bindMananger.isWifiExist(bindDeviceHandleListener, sn, needBind, "", isFaultProcess, wrapper);
                } else {
                    ((BaseActivity) context).dismissProgressDialog();
                    DialogUtil.showToast(context, "未查询到该设备入网方式，请重试");
                }
            }

            @Override
            public void onErrorResponse() {
                ((BaseActivity) context).dismissProgressDialog();
                DialogUtil.showToast(context, org.apache.cordova.R.string.service_time_out);
            }
        });
    }

    public boolean needShowSetPassword(String configType) {
        // An empty mode is treated as "sof". The mode is also stored in confingType and must name
        // a BindTypeCategory constant, since Enum.valueOf throws otherwise. Example: "newac"
        // returns true, and any valid constant outside the six listed returns false.
        if (configType.isEmpty()) {
            configType = "sof";
        }
        confingType = configType;
        switch (BindTypeCategory.valueOf(configType)) {
            case sof3:
            case newac:
            case kl3:
            case kl4:
            case kl5:
            case kl6:
                return true;
            default:
        }
        return false;
    }

    public boolean isWifiEnanble() {
        // Wi-Fi counts as usable when WifiConnect.checkNetStatus() is not -1. A missing helper
        // counts as not usable.
        if (conn != null) {
            if (conn.checkNetStatus() == -1) {
                return false;
            } else {
                return true;
            }
        } else
            return false;
    }

    public boolean isNetWorkEnable(Context context) {

        boolean isNetWorkEnable = false;

        // True only when an active network exists and NetworkInfo.isAvailable() reports it. A null
        // context gives false.
        if (null != context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != netWorkInfo) {
                isNetWorkEnable = netWorkInfo.isAvailable();
            }
        }

        return isNetWorkEnable;
    }

    public void setFridgeWifi() {

    }

}
