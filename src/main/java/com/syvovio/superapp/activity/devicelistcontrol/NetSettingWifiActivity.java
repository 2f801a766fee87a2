/*
 * Collects the WiFi network and password for a device, hands them with the launching intent's
 * extras to a bind manager that configures and optionally binds the device, and reports the
 * outcome through an activity result. onCreate builds the WiFi helper and bind manager, creates
 * the message handler, reads the extras and then wires up the views. The handler must exist before
 * any click or status callback, because both post messages to it. Status codes from the bind
 * manager's listener arrive as Message.what values; the handler dismisses dialogs, sets a result
 * code and finishes. Failures either open a failure activity, whose reply is passed on as result
 * 133, or show a dialog that can retry the bind directly through a controller.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.Constants;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.MatchDeviceUtil;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.SimpleConfigUtil;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.ralrazo.bindmananger.ReturnStatusHandleListener;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.WifiConnect;
import com.pelmevia.controler.BindDeviceControler;
import com.pelmevia.device.DeviceCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备配网界面
 *
 */
public class NetSettingWifiActivity extends BaseActivity {

    /**
     * Shows the chosen SSID, cut to at most 25 characters by subStrOver24SSID.
     */
    private TextView netSSID_editText;  //指定配网WIFI
    private EditText netPassword_edittext;  //配网WIFI密码
    View back;  //返回键

    // 配网失败界面请求码
    public static int FAILED = 0X77D;
    /**
     * Spinner filled with scanned SSIDs; choosing an item updates SSID and the text above.
     */
    private Spinner wifilogo;   //设备配网wifi热点
    /**
     * Network name passed as the last argument to progressConfigNetwork; it starts as originalSSID
     * and then follows the spinner; while it is empty and hasPassword is true, configuration will
     * not start.
     */
    private String SSID;    //设备配网wifi热点

    private ArrayAdapter<String> arr_adapter;
    private List<String> data_list;
    private String TAG = NetSettingWifiActivity.class.getSimpleName();

    /**
     * Used for the hotspot SSID check before configuring and to restore the original network on
     * cancel.
     */
    private WifiConnect conn;   //wifi连接
    private Button connectToWifi;   //连接到wifi
    private TextView tv_next_step;  //下一步
    private EditText netSSID_edit;  //指定配网WIFI
    private String passWord;    //配网WIFI密码
    private boolean isConnected = false; //是否已配网连接
    private boolean needBind = false;    //是否需要绑定
    String originalSSID;    //原wifi热点名称
    private boolean isUnknown = false;  //原wifi热点是否未知
    /**
     * Read from the "configType" extra, default 0.
     */
    private int configtype; //设备配网类型
    /**
     * Read from "netID", default -1; passed to retrieveNetState and progressConfigNetwork.
     */
    private int netid;  //配网网卡id
    /**
     * The "SSID" extra with surrounding quotes removed; it is returned as "SN" in success results,
     * sent to the failure activity, and its characters 3 to 9 drive the text of showErroeDialog.
     */
    private String localSSID;   //配网wifi热点
    int timer;
    /**设备配网通用UI*/
    //eye
    ImageView eye;  //eye
    View eyeFram;   //eye外框
    /**
     * False means the password is masked; each tap on eyeFram flips it.
     */
    boolean eyeStatus = false;  //eye开闭状态

    //界面处理句柄
    private Handler handler;
    //弹出框
    WaitingPopwindowForAC wd;
    //配网失败标识
    private boolean isFailed = false;
    private boolean isSimpleConfig_2 = false;
    private boolean isOptimizeFlag = false;

    /**
     * Must be created before initData, which calls initNetWorkUtils on it; onDestroy unregisters
     * its listener.
     */
    DeviceBindMananger bindMananger;

    SimpleConfigUtil config;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);
        conn = new WifiConnect(this);
        bindMananger = new DeviceBindMananger(this);
        // The handler is created first because click listeners and status callbacks post to it.
        handlingStatus();
        // Must run before initFunction, since initSpinner reads originalSSID set here.
        boolean result = initData();
        initFunction(result);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化配网类型
     *
     * @return 是否WIFI已连接
     */
    @SuppressWarnings("unused")
    private boolean initData() {
        // Stays false when the intent has no extras; isConnected then stays false too.
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            configtype = bundle.getInt("configType", 0);
            localSSID = bundle.getString("SSID");
            // dropQuotation returns null for a null or empty value, so localSSID may be null.
            localSSID = dropQuotation(localSSID);
            netid = bundle.getInt("netID", -1);
            needBind = bundle.getBoolean("needBind", false);
            originalSSID = dropQuotation(bundle.getString("LOCALSSID"));//去掉ssid前后的引号，保证一致
            result = bundle.getBoolean("isConnected", false);
            isSimpleConfig_2 = bundle.getBoolean("SimpleConfig_2", false);
            // Unlike the other flags, this one defaults to true when the extra is missing.
            isOptimizeFlag = bundle.getBoolean("isOptimizeFlag", true);
            // False when the extra is absent.
            hasPassword = bundle.getBoolean("hasPassword");
        }
        // Runs even without extras, in which case both SSIDs are null.
        bindMananger.initNetWorkUtils(this, localSSID, originalSSID);
        isConnected = result;
        return result;
    }

    /**
     * When true, an empty SSID blocks the connect and next-step buttons.
     */
    private boolean hasPassword;

    /**
     * 初始化界面
     */
    private void initFunction(boolean isConfig) {
        init();
    }

    @Override
    public void onDestroy() {
        // Dismissed before destruction so it is not left attached to a finishing window.
        if (wd != null) {
            if (wd.isShowing()) {
                wd.dismiss();
            }
            wd = null;
        }
        // Unregisters the manager's listener so no callbacks arrive after the activity is gone.
        bindMananger.unRegisterIppLisener();
        super.onDestroy();

    }

    /**
     * 界面初始化
     */
    public void init() {

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reconnects the phone to its original network first, then posts 122, which
                // returns result 115 with isCanceled and finishes.
                conn.retrieveNetState(netid, originalSSID); // 加入恢复网络功能
                Message msg = new Message();
                msg.what = 122;
                handler.sendMessage(msg);
            }
        });
        //设备配网wifi热点_文本显示
        netSSID_editText = (TextView) findViewById(R.id.netSSID_edittext);
        wifilogo = (Spinner) findViewById(R.id.wifilogo);
        // Needs netSSID_editText and wifilogo assigned above, and originalSSID from initData.
        initSpinner();

        //配网WIFI密码
        netPassword_edittext = (EditText) findViewById(R.id.netpassword_edittext);
        //eye
        eye = (ImageView) findViewById(R.id.eye);
        eyeFram = findViewById(R.id.eye_layout);
        eyeFram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!eyeStatus) {
                    eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eye_s));
                    // Shows the password as plain text; the other branch masks it again.
                    netPassword_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    eye.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_eye));
                    netPassword_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                eyeStatus = !eyeStatus;
                // Puts the cursor back at the end of the text after the input type change.
                if(netPassword_edittext.getText()!=null||!netPassword_edittext.getText().toString().equals(""))
                    netPassword_edittext.setSelection(netPassword_edittext.getText().toString().length());
            }
        });

        //连接到wifi
        connectToWifi = (Button) findViewById(R.id.bind_shure_btn);
        // Starts configuration; the outcome comes back asynchronously through
        // bindDeviceHandleListener to the handler.
        connectToWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isFailed = false;
                // For these config types the phone must already be on the device hotspot, whose
                // SSID contains Constants.SN; otherwise a toast is shown and nothing starts.
                if (MatchDeviceUtil.confingType.equals("sof") || MatchDeviceUtil.confingType.equals("sof2")|| MatchDeviceUtil.confingType.equals("sof3") || MatchDeviceUtil.confingType.equals("newac")) {
                    Log.d(TAG, conn.getCurrentSSID() + "," + Constants.SN);
                    if (!conn.getCurrentSSID().contains(Constants.SN)) {
                        Toast.makeText(getApplicationContext(), "请连接设备wifi热点后重试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Both operands are evaluated; the request goes ahead when SSID is non-empty or
                // hasPassword is false, e.g. an empty SSID with hasPassword false still proceeds.
                if ((TextUtils.isEmpty(SSID)) & hasPassword) {
                    Toast.makeText(NetSettingWifiActivity.this, "请选择WIFI", Toast.LENGTH_SHORT).show();
                } else {
                    passWord = netPassword_edittext.getText().toString();
                    Log.d("xh----", "NetSettingWifiActivity --> connectToWifi");
                    //使用SDK配网
                    String userPhone = UserCenter.getInstance().getUserInfo().getCid();
                    bindMananger.progressConfigNetwork(bindDeviceHandleListener,NetSettingWifiActivity.this,userPhone,localSSID,passWord,hasPassword,netid,Constants.needBind,SSID);
                    // The waiting popup is shown at the bottom of fram1; while it is showing,
                    // onKeyDown does not consume the back key.
                    wd = new WaitingPopwindowForAC(NetSettingWifiActivity.this, MatchDeviceUtil.deviceCategory);
                    wd.showAtLocation((View) NetSettingWifiActivity.this.findViewById(R.id.fram1),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        tv_next_step = (TextView) findViewById(R.id.tv_next_step);
        // Same flow as the connect button, except that the hotspot check here covers only sof,
        // sof2 and sof3, not newac.
        tv_next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFailed = false;
                if (MatchDeviceUtil.confingType.equals("sof") || MatchDeviceUtil.confingType.equals("sof2") || MatchDeviceUtil.confingType.equals("sof3")) {
                    Log.d(TAG, conn.getCurrentSSID() + "," + Constants.SN);
                    if (!conn.getCurrentSSID().contains(Constants.SN)) {
                        Toast.makeText(getApplicationContext(), "请连接设备wifi热点后重试！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if ((TextUtils.isEmpty(SSID)) & hasPassword) {
                    Toast.makeText(NetSettingWifiActivity.this, "请选择WIFI", Toast.LENGTH_SHORT).show();
                } else {
                    passWord = netPassword_edittext.getText().toString();
                    //使用SDK配网
                    String userPhone = UserCenter.getInstance().getUserInfo().getCid();
                    bindMananger.progressConfigNetwork(bindDeviceHandleListener,NetSettingWifiActivity.this,userPhone,localSSID,passWord,hasPassword,netid,Constants.needBind,SSID);
                    wd = new WaitingPopwindowForAC(NetSettingWifiActivity.this, MatchDeviceUtil.deviceCategory);
                    wd.showAtLocation((View) NetSettingWifiActivity.this.findViewById(R.id.fram1),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

    }


    /**
     * 设备配网wifi Spinner热点部分
     */
    private void initSpinner() {
        // The scan list supplies the items; index ends on the last entry equal to originalSSID, or
        // 0 if none match, e.g. scans A, B, Home with originalSSID Home give index 2.
        List<ScanResult> results = new WifiConnect(this).getConfig();
        data_list = new ArrayList();
        int index = 0;
        for (int i = 0; i < results.size(); i++) {
            ScanResult scanResult = results.get(i);
            data_list.add(scanResult.SSID);
            if (originalSSID.equals(scanResult.SSID)) {
                index = i;
            }
        }
        // 定义显示的方式
        arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
        // 下拉样式
        arr_adapter.setDropDownViewResource(R.layout.dropdown_stytle);
        wifilogo.setAdapter(arr_adapter);

        // SSID starts as originalSSID even when that name is not in the scan list.
        SSID = originalSSID;
        netSSID_editText.setText(subStrOver24SSID(SSID));
        wifilogo.setSelection(index, true);
        // Attached after the initial selection; each time it fires, SSID follows the selected item
        // rather than originalSSID.
        wifilogo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int id,
                                       long arg3) {
                // In this branch the typed name replaces originalSSID as well, which changes the
                // network retrieveNetState reconnects to on cancel.
                if (isUnknown) {
                    SSID = netSSID_edit.getText().toString();
                    originalSSID = SSID;
                } else {

                    SSID = parent.getItemAtPosition(id).toString();
                    netSSID_editText.setText(NetSettingWifiActivity.this.subStrOver24SSID(SSID));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }


    /**
     * 限制弹出框显示wifi的有效长度，以实现多行显示效果
     */
    public String subStrOver24SSID(String SSID) {
        // Keeps the first 25 characters, e.g. a 30-character name shows characters 0 to 24; names
        // of 25 or fewer pass unchanged.
        if (SSID.length() > 25) {
            return SSID.substring(0, 25);
        } else {
            return SSID;
        }
    }

    /**
     * 判断当前的wifi列表中是否包含连接ssid名称，以确认wifi连接
     */
    private boolean containName(List<ScanResult> list, String name) {
        // Skips entries with an empty SSID; matching is exact and case-sensitive.
        for (ScanResult scanResult : list) {
            if (!TextUtils.isEmpty(scanResult.SSID) && scanResult.SSID.equals(name)) {
                return true;
            }
        }
        return false;
    }

    // 处理设备配网中通用重复代码
    private void handlingStatus() {
        // Created with the no-argument constructor on the onCreate thread, so messages are handled
        // on the UI thread whatever thread posts them.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //取消
                    case 122:
                        if (wd != null) {
                            wd.dismiss();
                        }
                        Log.d(TAG, "CANCEL");
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isCanceled", true);
                        intent.putExtras(bundle);
                        setResult(115, intent);
                        finish();
                        break;
                    // Result 126 with hasConnected true and the device SN taken from localSSID.
                    case 126:
                        dismissProgressDialog();
                        Intent intent1 = new Intent();
                        Bundle bundle1 = new Bundle();
                        //设备入网成功
                        bundle1.putBoolean("hasConnected", true);
                        intent1.putExtras(bundle1);
                        intent1.putExtra("SN", localSSID);

                        setResult(126, intent1);
                        finish();
                        break;
                    // Closes the three shared DialogUtil dialogs and nulls them, then reports the
                    // same result 126 as the case above.
                    case 121: //绑定成功
                        if (wd != null) {
                            wd.dismiss();
                        }
                        //最上层配网等待框消失
                        if(DialogUtil.manualConnectDialog != null && DialogUtil.manualConnectDialog.isShowing()) {
                            DialogUtil.manualConnectDialog.dismiss();
                            DialogUtil.manualConnectDialog = null;
                        }

                        if(DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
                            DialogUtil.configNetworkDialog.dismiss();
                            DialogUtil.configNetworkDialog = null;
                        }

                        if(DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing()) {
                            DialogUtil.setDevicePasswordDialog.dismiss();
                            DialogUtil.setDevicePasswordDialog = null;
                        }

                        Log.d(TAG, "CONFIG_BIND_SUCCESS");
                        Intent intent11 = new Intent();
                        Bundle bundle11 = new Bundle();
                        bundle11.putBoolean("hasConnected", true);
                        intent11.putExtras(bundle11);
                        intent11.putExtra("SN", localSSID); //设备配网绑定成功SN
                        //设备入网成功
                        setResult(126, intent11);
                        finish();
                        break;
                    // Result 120 with hasConnectedOnly true, after the same dialog cleanup.
                    case 120: //配网成功, 无需绑定
                            Log.d(TAG, "CONFIG_ONLY_SUCCESS");

                            // 最上面的要入网成功提示框消失
                            if(DialogUtil.manualConnectDialog != null && DialogUtil.manualConnectDialog.isShowing()) {
                                DialogUtil.manualConnectDialog.dismiss();
                                DialogUtil.manualConnectDialog = null;
                            }

                            if(DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
                                DialogUtil.configNetworkDialog.dismiss();
                                DialogUtil.configNetworkDialog = null;
                            }

                            if(DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing()) {
                                DialogUtil.setDevicePasswordDialog.dismiss();
                                DialogUtil.setDevicePasswordDialog = null;
                            }

                            if (wd != null) {
                                wd.dismiss();
                            }

                            Intent intent2 = new Intent();
                            Bundle bundle2 = new Bundle();
                            bundle2.putBoolean("hasConnectedOnly", true);
                            intent2.putExtras(bundle2);
                            setResult(120, intent2);
                            finish();

                        break;
                    // Result 119 with hasBindFailed true; finish only schedules the close, so the
                    // toast after it still appears when Constants.needBind is set.
                    case 119: //配网成功的部分提示框消失

                        if(DialogUtil.manualConnectDialog != null && DialogUtil.manualConnectDialog.isShowing()) {
                            DialogUtil.manualConnectDialog.dismiss();
                            DialogUtil.manualConnectDialog = null;
                        }

                        if(DialogUtil.configNetworkDialog != null && DialogUtil.configNetworkDialog.isShowing()) {
                            DialogUtil.configNetworkDialog.dismiss();
                            DialogUtil.configNetworkDialog = null;
                        }

                        if(DialogUtil.setDevicePasswordDialog != null && DialogUtil.setDevicePasswordDialog.isShowing()) {
                            DialogUtil.setDevicePasswordDialog.dismiss();
                            DialogUtil.setDevicePasswordDialog = null;
                        }

                        if (wd != null) {
                            wd.dismiss();
                        }

                        Log.d(TAG, "CONFIG_SUCCESS_ONLY");
                        Intent intent22 = new Intent();
                        Bundle bundle22 = new Bundle();
                        bundle22.putBoolean("hasBindFailed", true);
                        intent22.putExtras(bundle22);
                        //设备入网成功
                        setResult(119, intent22);
                        finish();
                        if (Constants.needBind){
                            Toast.makeText(NetSettingWifiActivity.this,"设备入网成功，绑定失败,请扫描重试",Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Unless MatchDeviceUtil.isFaultProcess is set, DeviceBindFailActivity opens
                    // with request code FAILED; with it set, a bind-needed flow shows
                    // showErroeDialog instead, otherwise the same activity opens.
                    case 118:
                        Log.d(TAG, "CONFIG_FAIL");
                        //绑定优化 弹窗
                        if (!MatchDeviceUtil.isFaultProcess){
                            Intent intentBindFault = new Intent();
                            try {
                                intentBindFault.setClass(NetSettingWifiActivity.this, DeviceBindFailActivity.class);
                                intentBindFault.putExtra("ssid", localSSID);
                                // Its reply is handled in onActivityResult, which relays it as
                                // result 133.
                                startActivityForResult(intentBindFault, FAILED);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            if (Constants.needBind){ //需要绑定时弹出配网失败提示框
                                showErroeDialog();
                            } else {
                                Intent intentBindFault = new Intent();
                                try {
                                    intentBindFault.setClass(NetSettingWifiActivity.this, DeviceBindFailActivity.class);
                                    intentBindFault.putExtra("ssid", localSSID);
                                    startActivityForResult(intentBindFault, FAILED);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        break;
                    // Only hides the progress dialog and toasts; the activity stays open so the
                    // user can try again.
                    case 130:
                        dismissProgressDialog();
                        Toast.makeText(getApplicationContext(), "设备绑定失败", Toast.LENGTH_LONG).show();
                        break;
                    // Clears the waiting popup, the progress dialog and the shared dialogs before
                    // showing the bound-device dialog.
                    case 14000:
                        if (wd != null) {
                            wd.dismiss();
                        }
                        dismissProgressDialog();
                        DialogUtil.dissMissSetDevicePasswordDialog();
                        DialogUtil.dissMissManualConnectDialog();
                        DialogUtil.dissMissConfigNetworkDialog();

                        // Phone text comes from msg.obj, then bindMananger.BindPhone, otherwise
                        // stays empty.
                        String phone = "";
                        if (!TextUtils.isEmpty((String)msg.obj)) {
                            phone = (String)msg.obj;
                        } else if (!TextUtils.isEmpty(bindMananger.BindPhone)) {
                            phone = bindMananger.BindPhone;
                        }
                        DialogUtil.showDeviceBindedDialog(NetSettingWifiActivity.this, phone, new DeviceBindedDialog.OnKnownListener() {
                            @Override
                            public void onclik() {
                                // The activity finishes only after the user acknowledges the
                                // dialog.
                                finish();

                            }
                        });
                        break;
                }
            }
        };
    }


    /**
     * Turns each status int into a Message posted to the handler; codes with no matching case are
     * ignored there. The toast and device-name callbacks do nothing.
     */
    ReturnStatusHandleListener bindDeviceHandleListener = new ReturnStatusHandleListener() {
        @Override
        public void handleReturnStatus(int returnStatus) {
            Message msg = new Message();
            msg.what = returnStatus;
            handler.sendMessage(msg);
        }

        @Override
        public void handleToast(String toastStr) {

        }

        @Override
        public void setDeviceName(String deviceName) {

        }
    };

    public void showErroeDialog() {
        // Takes the seven characters at indices 3 to 9, e.g. "ABC1234567XY" gives "1234567", so
        // localSSID must be at least 10 characters long.
        String value = localSSID.substring(3, 10);
        String title = "";
        String text2 = "WIFI灯常亮\n（绑定）";
        String text3 = "WIFI灯闪烁\n（配网）";

        String temp;
        // 大屏类设备或dppw配网类型单独提示
        if (value.equals("9015244") || value.equals("9016037") || MatchDeviceUtil.confingType.equals("dppw")) {
            text2 = "";
            temp = "使用大屏幕智能产品时，请点击进入设置功能界面，选择WIFI网络并输入密码，确认产品已连接家庭WIFI路由。";
            text3 = "已连接WIFI";
        } else {
            // Air conditioners using sof3 get description 3 and different light labels; every
            // other device gets description 2.
            if (MatchDeviceUtil.deviceCategory == DeviceCategory.AIRCONDITION) {
                if (MatchDeviceUtil.confingType.equals("sof3")) {
                    text3 = "WIFI白灯常亮\n（配网）";
                    text2 = "WIFI绿灯常亮\n（绑定）";
                    temp = getResources().getString(R.string.config_error_desc3);
                } else {
                    temp = getResources().getString(R.string.config_error_desc2);
                }
            } else {
                temp = getResources().getString(R.string.config_error_desc2);
            }
        }

        // The listener decides by which button view was clicked.
        DialogUtil.ConfigNetworkDialog(this, title, temp, text3, text2, "放弃", new ConfigNetworkDialog.OnConfigNetworkDialogbtnClickListener() {
            @Override
            public void sendMessage(View view) {
                // btn1 closes the shared dialogs and finishes with result 10001.
                if(view.getId()==R.id.btn1)
                {
                    if(DialogUtil.manualConnectDialog != null && DialogUtil.manualConnectDialog.isShowing()) {
                        DialogUtil.manualConnectDialog.dismiss();
                        DialogUtil.manualConnectDialog = null;
                    }

                    if(DialogUtil.configNetworkDialog!= null && DialogUtil.configNetworkDialog.isShowing()) {
                        DialogUtil.configNetworkDialog.dismiss();
                        DialogUtil.configNetworkDialog = null;
                    }

                    Intent intent = new Intent();
                    setResult(10001, intent);
                    finish();
                } else if(view.getId()==R.id.btn2 || view.getId()==R.id.bt_confirm) {
                    // The progress dialog shown here is closed by handler cases 126, 130 and
                    // 14000.
                    showProgressDialog();

                    String phone = UserCenter.getInstance().getUserInfo().getCid();
                    BindDeviceControler deviceControler = new BindDeviceControler(NetSettingWifiActivity.this);
                    // Retries the bind directly, passing handler so any messages it posts go
                    // through the same switch.
                    deviceControler.bindDeviceNew(localSSID,phone, MatchDeviceUtil.requestDeviceType, MatchDeviceUtil.PIN, "",handler);
                }
            }
        });
    }

    /**
     * 去掉wifi名称中的“”
     */
    public  String dropQuotation(String WifiName){
        // Null or empty input returns null rather than an empty string.
        if (TextUtils.isEmpty(WifiName)){
            return null;
        }
        Character a = WifiName.charAt(0);
        Character b = WifiName.charAt(WifiName.length()-1);
        // Every double quote is removed only when the first and last characters match, e.g.
        // "\"Home\"" becomes Home while Home stays Home.
        if (a.equals(b)){
            return WifiName.replaceAll("\"","");
        }
        return WifiName;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "");
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // While the popup is showing, returns false without calling super, so this method does
            // not handle the key.
            if (wd != null && wd.isShowing()) {
                return false;
            }
            // Otherwise behaves like the back view: restore the original network, then post the
            // cancel message 122.
            conn.retrieveNetState(netid, originalSSID);
            Message msg = new Message();
            msg.what = 122;
            handler.sendMessage(msg);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; any reply that carries data is passed on as result 133 with
        // its needRetry flag.
        if (data != null) {
            Log.d("tl", "netsettingactivity");
            boolean needRetry = data.getBooleanExtra("needRetry", false);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("needRetry", needRetry);
            intent.putExtras(bundle);
            setResult(133, intent);
        }
        // Finishes in every case; when data is null no result is set here.
        finish();
    }
}
