/*
 * Drives Wi-Fi setup and binding of an appliance from a server response (ResponseWrapper) that
 * gives a device category, a hotspot key and a network mode code. isWifiExist, findDevice and
 * findDeviceNew read that response into static fields (PIN, deviceName, confingType,
 * requestDeviceType, deviceType, statusCommand, isIntegration). Each then binds at once through
 * BindDeviceControler, runs LAN discovery through FindDeviceUtil for the kl modes, or, for the
 * soft-AP modes, starts a background thread that scans for, joins and polls the device's own
 * access point. Progress and results reach the caller's Handler only as bare message codes sent
 * through handleMessage. switchWifi remembers the phone's previous SSID and network id so that
 * getIntentParam can pass them, with the mode flags, in a BindBean. Because many fields are
 * static, each new run overwrites what the previous one left for every instance.
 */
package com.pelmevia.controler;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.bindmananger.BindBean;
import com.ralrazo.utils.BindTypeCategory;
import com.ralrazo.utils.FindDeviceUtil;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.WifiConnect;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.ResponseWrapper;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.IppManager;
import com.pelmevia.device.softap.IppDeviceOnlineListener;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigNetWorkControler {
    /**
     * True while a LAN discovery started by SimpleConfig has not yet reported success.
     */
    boolean needConfig;
    private static Context context;
    private boolean hasPassword;
    private boolean isOptimizeFlag = false;
    /**
     * Static: confingType holds the mode name after an empty code has been turned into sof; PIN is
     * the hotspot key later passed to conn.connect and bindDeviceNew.
     */
    public static String confingType, PIN;
    private String SN;
    /**
     * The phone's SSID from before it joined the device AP, as conn.getCurrentSSID returned it;
     * only setCurrentWIFI writes it.
     */
    String LocalSSID;
    /**
     * Holds the conn.checkNetStatus result from setCurrentNetId; isWifiEnanble reads -1 from that
     * call as no usable connection.
     */
    private int netid;
    private BindDeviceControler bindDeviceUtil;
    /**
     * isWifiExist copies its argument here, findDevice and findDeviceNew set it true, and
     * setSoftIpConfig clears it before its thread starts; SimpleConfig's success callback reads it
     * when it fires.
     */
    private boolean needBind = false;
    //是否为智能配网
    private boolean isSimpleConfig = false;
    private boolean isSimpleConfig2 = false;
    private String TAG = "configutils";
    public static String deviceName;
    public static RequestType requestDeviceType;
    public static DeviceCategory deviceType;
    public static boolean isML_IBOX = false;
    /**
     * Reset to -1 at the start of each run; ippOnlineListener writes the id of a device that comes
     * online and puts back -1 when that same id goes offline.
     */
    public static int deviceId = -1;
    public static String statusCommand;
    public static boolean isIntegration = false;
    private Handler handler;
    private WifiConnect conn;
    private String mInvitCode;
    int timer;
    private String cid;

    private String qrcodeValue;

    public ConfigNetWorkControler() {
    }

    /**
     * Only this constructor sets conn, handler and bindDeviceUtil; on an instance from the no-arg
     * constructor any path that posts a message or touches Wi-Fi throws, while isWifiEnanble
     * returns false.
     */
    public ConfigNetWorkControler(WifiConnect conn, String unused, Handler handler, Context cxt) {
        // context is static, so building a new instance replaces it for every existing instance as
        // well.
        this.context = cxt;
        this.conn = conn;
        this.handler = handler;
        bindDeviceUtil = new BindDeviceControler(context);
    }

    /**
     * 切换WIFI
     */
    public void switchWifi() {
        // Nothing is recorded while Wi-Fi is off.
        if (conn.isWifiOpen) {
            // 查看以前是否已经配置过这个网络
            hasPassword = conn.hasPassWord();
            // The current network is saved only when the phone is on neither the remembered home
            // SSID nor the device AP named SN, so being on the device AP does not overwrite the
            // network to go back to.
            if (!conn.getCurrentSSID().equals(LocalSSID) && !conn.getCurrentSSID().equals(SN)) {
                setCurrentWIFI();
                setCurrentNetId();
            }
        }
    }

    // 保存当前连接的wifi的SSID
    public void setCurrentWIFI() {
        if (conn.isWifiOpen) {
            LocalSSID = conn.getCurrentSSID();
        }
    }

    // 保存当前连接的wifi的Networkid
    public void setCurrentNetId() {
        if (conn.isWifiOpen) {
            netid = conn.checkNetStatus();
        }
    }

    /**
     * 判断WIFI是否是指定的wifi
     */
    boolean isSwitchSuccessed(String SSID1) {

        // Quotes are removed only when the first and last characters match, e.g. "Dev01" with
        // quotes becomes Dev01; an empty SSID makes charAt throw StringIndexOutOfBoundsException,
        // which the worker threads' catch turns into 141 plus their failure code.
        String SSID = conn.getCurrentSSID();
        if (Character.valueOf(SSID.charAt(0)).equals(Character.valueOf(SSID.charAt(SSID.length() - 1)))) {
            SSID = SSID.replaceAll("\"", "");
        }
        // Exact, case-sensitive comparison after quote removal.
        return SSID.equals(SSID1);
    }

    /**
     * 找到当前连接的WIFI
     */
    public String findCurrentSSID() {
        // Same quote rule as isSwitchSuccessed, but it returns the cleaned name instead of
        // comparing it.
        String SSID = conn.getCurrentSSID();
        if (Character.valueOf(SSID.charAt(0)).equals(Character.valueOf(SSID.charAt(SSID.length() - 1)))) {
            SSID = SSID.replaceAll("\"", "");
        }
        return SSID;
    }

    /*
    * 去掉WIFI名称的引号
    * */
    public String dropQuotation(String SSID) {
        // Null or empty input returns null here instead of throwing as the two methods above do.
        if (TextUtils.isEmpty(SSID)) {
            return null;
        }
        // replaceAll drops every double quote in the name, not only the outer pair.
        if (Character.valueOf(SSID.charAt(0)).equals(Character.valueOf(SSID.charAt(SSID.length() - 1)))) {
            SSID = SSID.replaceAll("\"", "");
        }
        return SSID;
    }

    /**
     * 重置密码
     *
     * @param PIN1
     * @param PIN2
     */
    public void setPIN(String PIN1, String PIN2) {
        // A non-empty PIN2 always wins; otherwise the current static PIN stays, or becomes ten
        // zeros when it is empty. Example: hotspot null and password empty gives 0000000000;
        // hotspot abc with empty password keeps abc; any non-empty password replaces both.
        if (TextUtils.isEmpty(PIN2)) {
            PIN = TextUtils.isEmpty(PIN) ? "0000000000" : PIN;
        } else {
            PIN = PIN2;
        }
    }

    /**
     * 查找指定的WIFI是否存在
     *
     * @param SN3
     */
    public void isWifiExist(String SN3, boolean needBind, String password, boolean useConfigPwd, ResponseWrapper res) {
        // Runs before SN is replaced, so switchWifi compares against the SN left by the previous
        // call.
        switchWifi();
        SN = SN3;
        // Cleared so a device id from an earlier run is not taken for this one.
        deviceId = -1;
        this.needBind = needBind;
        // Nothing in this method catches a null part of the response or an unknown enum name, so
        // NullPointerException or IllegalArgumentException reaches the caller.
        String netModeCode = res.getAppservice().getData().getNet_mode_code();
        String temp = res.getAppservice().getData().getDy_big_code();
        isML_IBOX = false;
        // A missing big code falls back to FRIDGE, which maps to RequestType.DEVICE.
        if (temp == null) temp = "FRIDGE";
        statusCommand = res.getAppservice().getData().getStatusCommond();
        // Any value other than the text 0 counts as integrated; a null value throws.
        if (res.getAppservice().getData().getIs_integration().equals("0")) {
            isIntegration = false;
        } else {
            isIntegration = true;
        }
        // Fills the static requestDeviceType and deviceType that binding and getIntentParam read
        // later.
        switchDeviceType(DeviceCategory.valueOf(temp));
        PIN = res.getAppservice().getData().getHotspot();
        // PIN first takes the server hotspot value, then setPIN lets a non-empty password replace
        // it.
        setPIN(PIN, password);
        deviceName = res.getAppservice().getData().getDm_name();
        // Message 143 carries the device name in msg.obj.
        handleMessage(143, deviceName);

        // An empty mode code is treated as soft-AP (sof); a null one throws here.
        if (netModeCode.isEmpty()) {
            netModeCode = "sof";
        }
        confingType = netModeCode;
        this.needBind = needBind;
        // Every kl mode goes to LAN discovery (kl1 leaves isSimpleConfig2 as it was); every other
        // mode, including constants without a case, takes the soft-AP path, with binding or config
        // only depending on needBind.
        switch (BindTypeCategory.valueOf(netModeCode)) {
            case kl1:
                isSimpleConfig = true;
                SimpleConfig(SN3);
                break;
            case kl2:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN3);
                break;
            case kl3:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN3);
                break;
            case kl4:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN3);
                break;
            case kl5:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN3);
                break;
            case kl6:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN3);
                break;
            case kl7:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN3);
                break;
            case kl8:
                isSimpleConfig = true;
                isSimpleConfig2 = true;
                SimpleConfig(SN3);
                break;
            case sof:
                isSimpleConfig = false;
                handleMessage(141, null);
                if (this.needBind) {
                    setSoftIpConfig(SN3, useConfigPwd);
                } else {
                    setSoftIpConfigOnly(useConfigPwd);
                }
                break;
            case sof2:
                isSimpleConfig = false;
                // sof2, sof3 and newac also raise isOptimizeFlag, which getIntentParam passes on.
                isOptimizeFlag = true;
                handleMessage(141, null);

                if (this.needBind) {
                    setSoftIpConfig(SN3, useConfigPwd);
                } else {
                    setSoftIpConfigOnly(useConfigPwd);
                }
                break;
            case sof3:
                isSimpleConfig = false;
                isOptimizeFlag = true;
                handleMessage(141, null);

                if (this.needBind) {
                    setSoftIpConfig(SN3, useConfigPwd);
                } else {
                    setSoftIpConfigOnly(useConfigPwd);
                }
                break;
            case newac:
                isSimpleConfig = false;
                isOptimizeFlag = true;
                handleMessage(141, null);
                if (this.needBind) {
                    setSoftIpConfig(SN3, useConfigPwd);
                } else {
                    setSoftIpConfigOnly(useConfigPwd);
                }
                break;
            default:
                handleMessage(141, null);
                isSimpleConfig = false;
                if (this.needBind) {
                    setSoftIpConfig(SN3, useConfigPwd);
                } else {
                    setSoftIpConfigOnly(useConfigPwd);
                }
                break;
        }
    }

    /**
     * 只设置网络
     *
     * @param isOptimize
     */
    void setSoftIpConfigOnly(final boolean isOptimize) {
        // All work runs on a new thread and results come back only as handler messages: 140 first,
        // then 149 when the run completes, 151 on an empty scan list or any exception, or 125 from
        // inside the SSID loop, each final code preceded by 141.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleMessage(140, null);
                    // Registers ippOnlineListener so deviceId can be filled if the device reports
                    // online during this run.
                    initIppSever();
                    conn.startScan();
                    // In sof2 mode the scan list is not examined and the thread goes straight to
                    // 141 and 149.
                    if (!confingType.equals(BindTypeCategory.sof2.toString())) {
                        List<ScanResult> wifiList = conn.getConfig();
                        // A null or empty scan list ends the run with 141 and 151.
                        if (wifiList == null || wifiList.size() <= 0) {
                            handleMessage(141, null);
                            handleMessage(151, null);
                            return;
                        }
                        for (ScanResult i : wifiList) {
                            Log.d(TAG, i.SSID);
                            // Case-insensitive match: an SSID containing the SN anywhere counts.
                            // The setSoftIpConfig path matches case-sensitively. A null SN throws
                            // here; the catch below prints it and sends 141 and 151.
                            if (!TextUtils.isEmpty(i.SSID) && dropQuotation(i.SSID).toUpperCase().contains(SN.toUpperCase())) {
                                Log.d(TAG, "进线程");
                                // Joins the AP named exactly SN with WPA and PIN, although the
                                // match above was by case-insensitive substring.
                                conn.connect(SN, PIN, WifiConnect.WifiCipherType.WIFICIPHER_WPA);//开始连设备AP
                                int m = 0;

                                boolean flag = false;
                                // Checks the current SSID, then sleeps 2 s and counts, for at most
                                // six sleeps (about 12 s). flag turns true on the fifth sleep, so
                                // it stays false only when the phone reported SN within the first
                                // four; e.g. joined after three sleeps leaves m at 3 and flag
                                // false.
                                while (!isSwitchSuccessed(SN) && m < 6) {
                                    m++;
                                    Thread.sleep(2000);
                                    if (m == 5) {
                                        flag = true;
                                    }
                                }
                                Log.d(TAG, "转跳到设置网络界面");

                                // With flag false, 141 and then 125 are posted and the thread
                                // stops; with flag true the loop goes on to the next scan result.
                                if (!flag) {
                                    handleMessage(141, null);
                                    Message msg = new Message();
                                    msg.what = 125;
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }
                        }
                    }
                    handleMessage(141, null);
                    handleMessage(149, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleMessage(141, null);
                    handleMessage(151, null);
                }
            }
        }).start();
    }

    /**
     * 同时绑定和设置网络
     *
     * @param SN1
     * @param isOptimize
     */
    void setSoftIpConfig(final String SN1, final boolean isOptimize) {
        // Same flow as setSoftIpConfigOnly with its own codes: 148 on completion, 150 on an empty
        // scan list or exception, 127 from the SSID loop; 141 is also posted here on the calling
        // thread before the worker starts.
        handleMessage(141, null);
        // Cleared on the calling thread, so getIntentParam called after this reports needBind
        // false.
        needBind = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handleMessage(140, null);
                    Log.d(TAG, "netid=" + netid);
                    initIppSever();
                    conn.startScan();
                    if (!confingType.equals(BindTypeCategory.sof2.toString())) {
                        List<ScanResult> wifiList = conn.getConfig();
                        if (wifiList == null || wifiList.size() <= 0) {
                            handleMessage(141, null);
                            handleMessage(150, null);
                            return;
                        }
                        for (ScanResult i : wifiList) {
                            Log.d(TAG, i.SSID);
                            // Case-sensitive substring match against SN1, unlike the config-only
                            // path.
                            if (!TextUtils.isEmpty(i.SSID) && dropQuotation(i.SSID).contains(SN1)) {
                                Log.d(TAG, "进线程");
                                conn.connect(SN1, PIN, WifiConnect.WifiCipherType.WIFICIPHER_WPA);//开始连设备AP
                                int m = 0;

                                boolean flag = false;
                                // Same polling and flag rule as in setSoftIpConfigOnly: up to six
                                // 2 s sleeps, flag true from the fifth.
                                while (!isSwitchSuccessed(SN1) && m < 6) {
                                    m++;
                                    Thread.sleep(2000);
                                    if (m == 5) {
                                        flag = true;
                                    }
                                }

                                if (!flag) {
                                    handleMessage(141, null);
                                    Log.d(TAG, "转跳");
                                    Message msg = new Message();
                                    msg.what = 127;
                                    handler.sendMessage(msg);
                                    return;

                                }
                            }
                        }
                    }
                    handleMessage(141, null);
                    handleMessage(148, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleMessage(141, null);
                    handleMessage(150, null);
                }

            }
        }).start();
    }


    /**
     * 智能配网
     *
     * @param SN1
     */
    void SimpleConfig(final String SN1) {
        needConfig = true;
        qrcodeValue = SN1;
        final FindDeviceUtil con = FindDeviceUtil.getInstance(context);
        // Discovery reports back through callbacks: success clears needConfig, posts 141, binds if
        // needBind is set and stops finding; failed stops finding and posts 141 and 30013 only
        // while needConfig is still true, so a failure after a success stays silent.
        con.findDeviceInLan(new FindDeviceUtil.OnReceivingPackageListener() {
            @Override
            public void success() {
                needConfig = false;
                handleMessage(141, null);
                // Reads the field when the callback fires, not when SimpleConfig was called.
                if (needBind) {
                    simpleBand(SN1);
                }
                con.stopFinding();


            }

            @Override
            public void failed() {
                con.stopFinding();
                if (needConfig) {
                    handleMessage(141, null);
                    Message msg = new Message();
                    msg.what = 30013;
                    handler.sendMessage(msg);
                }
            }
        }, SN1, conn, 6);
    }

    /**
     * 智能绑定逻辑
     *
     * @param SN
     */
    void simpleBand(String SN) {
        handleMessage(140, null);
        // Uses cid and mInvitCode, which only findDevice and findDeviceNew set; a run started by
        // isWifiExist binds with whatever an earlier call left there, or null.
        bindDeviceUtil.bindDeviceNew(SN, cid, requestDeviceType, PIN, mInvitCode, handler);
    }

    String subString(String str) {
        return str.substring(str.length() - 24, str.length());
    }

    /**
     * wifi功能模块是否打开并连接上有效的wifi信号
     *
     * @return true or false
     */
    public boolean isWifiEnanble() {
        if (conn != null) {
            // A checkNetStatus result of -1 gives false; any other value gives true.
            return conn.checkNetStatus() == -1 ? false : true;
        } else {
            return false;
        }
    }

    /**
     * 用于根据设备信息进行用户绑定以及网络配置的主要入口
     *
     * @param res
     * @param sn2 sn号
     */
    public void findDeviceNew(ResponseWrapper res, String sn2, String cid, String pwd, String invitCode, boolean useConfigPwd) {
        // The catch below covers NullPointerException and IllegalArgumentException from the
        // response chain and both enum lookups and reports them as 141 plus 142 with a text; other
        // exceptions propagate. Fields set and 143 sent before the failure stay as they are.
        try {
            this.cid = cid;
            deviceId = -1;
            mInvitCode = invitCode;
            String netModeCode = res.getAppservice().getData().getNet_mode_code();
            PIN = res.getAppservice().getData().getHotspot();
            setPIN(PIN, pwd);
            deviceName = res.getAppservice().getData().getDm_name();
            handleMessage(143, deviceName);

            String temp = res.getAppservice().getData().getDy_big_code();
            isML_IBOX = false;
            if (temp == null) temp = "FRIDGE";
            statusCommand = res.getAppservice().getData().getStatusCommond();
            if (res.getAppservice().getData().getIs_integration().equals("0")) {
                isIntegration = false;
            } else {
                isIntegration = true;
            }

            switchDeviceType(DeviceCategory.valueOf(temp));

            if (netModeCode.isEmpty()) {
                netModeCode = "sof";
            }
            confingType = netModeCode;
            needBind = true;
            // A non-empty invite code or mode nb binds at once through bindDeviceNew, with no
            // Wi-Fi switch or device search; confingType is already set, so getIntentParam still
            // reports the mode.
            if ((invitCode != null && invitCode.length() > 0) || netModeCode.equals("nb")) {
                bindDeviceUtil.bindDeviceNew(sn2, cid, requestDeviceType, PIN, mInvitCode, handler);
                return;
            }

            // BindTypeCategory.valueOf throws IllegalArgumentException for a name it lacks. The
            // catch below handles it together with NullPointerException.
            // The default branch covers only constants not listed here.
            switch (BindTypeCategory.valueOf(netModeCode)) {
                case kl1:
                    isOptimizeFlag = true;
                    switchWifi();
                    SimpleConfig(sn2);
                    break;
                case kl2:
                    isOptimizeFlag = true;
                    isSimpleConfig2 = true;
                    switchWifi();
                    SimpleConfig(sn2);
                    break;
                case kl3:
                    isOptimizeFlag = true;
                    switchWifi();
                    SimpleConfig(sn2);
                    break;
                case kl4:
                    isOptimizeFlag = true;
                    switchWifi();
                    SimpleConfig(sn2);
                    break;
                case kl5:
                    isOptimizeFlag = true;
                    switchWifi();
                    SimpleConfig(sn2);
                    break;
                // kl6 to kl8 skip switchWifi, so LocalSSID and netid keep their earlier values,
                // whereas kl1 to kl5 record them first.
                case kl6:
                    isSimpleConfig = true;
                    isSimpleConfig2 = true;
                    SimpleConfig(sn2);
                    break;
                case kl7:
                    isSimpleConfig = true;
                    isSimpleConfig2 = true;
                    SimpleConfig(sn2);
                    break;
                case kl8:
                    isSimpleConfig = true;
                    isSimpleConfig2 = true;
                    SimpleConfig(sn2);
                    break;
                case sof:
                    handleMessage(141, null);
                    isOptimizeFlag = true;
                    switchWifi();
                    setSoftIpConfig(sn2, useConfigPwd);
                    break;
                // sof2 posts no 141 here; setSoftIpConfig posts one itself.
                case sof2:
                    isOptimizeFlag = true;

                    switchWifi();
                    setSoftIpConfig(sn2, useConfigPwd);
                    break;
                case sof3:
                    handleMessage(141, null);
                    isOptimizeFlag = true;

                    switchWifi();
                    setSoftIpConfig(sn2, useConfigPwd);
                    break;
                case newac:
                    handleMessage(141, null);
                    isOptimizeFlag = true;
                    switchWifi();
                    setSoftIpConfig(sn2, useConfigPwd);
                    break;
                default:
                    handleMessage(141, null);
                    switchWifi();
                    setSoftIpConfig(sn2, useConfigPwd);
                    break;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            Log.e("PH---", "发生的异常=： " + e.getMessage());
            handleMessage(141, null);
            handleMessage(142, "服务器未响应，请检查网络");
        }
    }


    /**
     * 用于根据设备信息进行用户绑定以及网络配置的主要入口
     *
     * @param res
     * @param SN2 sn号
     */
    public void findDevice(ResponseWrapper res, String SN2, String cid, String pwd, String mInvitCode, boolean useConfigPwd) {
        // Same steps as findDeviceNew, except that only a non-empty invite code leads to the
        // direct bind, so mode nb reaches the switch, where valueOf either finds a constant or
        // throws; the catch here also logs nothing.
        try {
            this.cid = cid;
            deviceId = -1;
            this.mInvitCode = mInvitCode;
            String netModeCode = res.getAppservice().getData().getNet_mode_code();
            PIN = res.getAppservice().getData().getHotspot();
            setPIN(PIN, pwd);
            deviceName = res.getAppservice().getData().getDm_name();
            handleMessage(143, deviceName);


            String temp = res.getAppservice().getData().getDy_big_code();
            isML_IBOX = false;
            if (temp == null) temp = "FRIDGE";
            statusCommand = res.getAppservice().getData().getStatusCommond();
            if (res.getAppservice().getData().getIs_integration().equals("0")) {
                isIntegration = false;
            } else {
                isIntegration = true;
            }

            switchDeviceType(DeviceCategory.valueOf(temp));

            if (netModeCode.isEmpty()) {
                netModeCode = "sof";
            }
            confingType = netModeCode;
            needBind = true;
            if (mInvitCode != null && mInvitCode.length() > 0) {
                bindDeviceUtil.bindDeviceNew(SN2, cid, requestDeviceType, PIN, this.mInvitCode, handler);
                return;
            }

            switch (BindTypeCategory.valueOf(netModeCode)) {
                case kl1:
                    isOptimizeFlag = true;
                    switchWifi();
                    SimpleConfig(SN2);
                    break;
                case kl2:
                    isOptimizeFlag = true;
                    isSimpleConfig2 = true;
                    switchWifi();
                    SimpleConfig(SN2);
                    break;
                case kl3:
                    isOptimizeFlag = true;
                    switchWifi();
                    SimpleConfig(SN2);
                    break;
                case kl4:
                    isOptimizeFlag = true;
                    switchWifi();
                    SimpleConfig(SN2);
                    break;
                case kl5:
                    isOptimizeFlag = true;
                    switchWifi();
                    SimpleConfig(SN2);
                    break;
                case kl6:
                    isSimpleConfig = true;
                    isSimpleConfig2 = true;
                    SimpleConfig(SN2);
                    break;
                case kl7:
                    isSimpleConfig = true;
                    isSimpleConfig2 = true;
                    SimpleConfig(SN2);
                    break;
                case kl8:
                    isSimpleConfig = true;
                    isSimpleConfig2 = true;
                    SimpleConfig(SN2);
                    break;
                case sof:
                    handleMessage(141, null);
                    isOptimizeFlag = true;
                    switchWifi();
                    setSoftIpConfig(SN2, useConfigPwd);
                    break;
                case sof2:
                    isOptimizeFlag = true;

                    switchWifi();
                    setSoftIpConfig(SN2, useConfigPwd);
                    break;
                case sof3:
                    handleMessage(141, null);
                    isOptimizeFlag = true;

                    switchWifi();
                    setSoftIpConfig(SN2, useConfigPwd);
                    break;
                case newac:
                    handleMessage(141, null);
                    isOptimizeFlag = true;
                    switchWifi();
                    setSoftIpConfig(SN2, useConfigPwd);
                    break;
                default:
                    handleMessage(141, null);
                    switchWifi();
                    setSoftIpConfig(SN2, useConfigPwd);
                    break;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            handleMessage(141, null);
            handleMessage(142, "服务器未响应，请检查网络");
        }
    }

    /**
     * 切换设备类型
     *
     * @param deviceType1
     * @return
     */
    public static RequestType switchDeviceType(DeviceCategory deviceType1) {

        // Static and shared: a null or big-category input yields DEVICE and leaves deviceType
        // untouched, and a category without a case keeps both static fields from the previous
        // call.
        if (deviceType1 == null || deviceType1.BIG_CATEGORY == deviceType1) {
            requestDeviceType = RequestType.DEVICE;
            return requestDeviceType;
        }

        // Example: WATERPURIFIER sets deviceType to WATERPURIFIER and returns
        // DEVICE_WATERPURIFIER; SMARTSOCKET, AIRCLEANER and both air-condition cases share
        // DEVICE_AC.
        switch (deviceType1) {
            case FRIDGE:
                deviceType = DeviceCategory.FRIDGE;
                requestDeviceType = RequestType.DEVICE;
                break;
            case AIRCONDITION://空调面板
                deviceType = DeviceCategory.AIRCONDITION;
                requestDeviceType = RequestType.DEVICE_AC;
                break;
            case EGGBOX:
                deviceType = DeviceCategory.EGGBOX;
                requestDeviceType = RequestType.DEVICE_EGG;
                break;
            case SMARTSOCKET://智能插座面板
                deviceType = DeviceCategory.SMARTSOCKET;
                requestDeviceType = RequestType.DEVICE_AC;
                break;
            case iBOX:
                // iBOX is the only case that raises isML_IBOX; the three entry methods reset it to
                // false before calling here.
                isML_IBOX = true;
                deviceType = DeviceCategory.iBOX;
                requestDeviceType = RequestType.DEVICE;
                break;
            case AIRCONDITION_CONTROL://中央空调
                deviceType = DeviceCategory.AIRCONDITION_CONTROL;
                requestDeviceType = RequestType.DEVICE_AC;

                break;
            case AIRCLEANER://空气净化器面板
                deviceType = DeviceCategory.AIRCLEANER;
                requestDeviceType = RequestType.DEVICE_AC;
                break;
            case WASHER://洗衣机业务
                deviceType = DeviceCategory.WASHER;
                requestDeviceType = RequestType.DEVICE;
                break;
            case WATERPURIFIER://净水器业务
                deviceType = DeviceCategory.WATERPURIFIER;
                requestDeviceType = RequestType.DEVICE_WATERPURIFIER;
                break;
            case HEATER://燃气热水器业务
                deviceType = DeviceCategory.HEATER;
                requestDeviceType = RequestType.DEVICE_HEATER;
                break;
            case SMARTCOOKER://电压力锅
                deviceType = DeviceCategory.SMARTCOOKER;
                requestDeviceType = RequestType.DEVICE_SMARTCOOKER;
                break;
            case HEALTH_BOX:
                deviceType = DeviceCategory.HEALTH_BOX;
                requestDeviceType = RequestType.DEVICE;
                break;
            case TV: //电视
                deviceType = DeviceCategory.TV;
                requestDeviceType = RequestType.DEVICE;
                break;
            default:
                break;
        }
        return requestDeviceType;
    }

    /**
     * 从查找类初始化的一些属性
     *
     * @return BindBean
     */
    public BindBean getIntentParam() {
        // A snapshot of current values: SSID comes from SN, which only isWifiExist sets, and
        // requestDeviceType and deviceType are the static values left by the last
        // switchDeviceType.
        BindBean bind = new BindBean();
        bind.setConfigType(confingType);
        bind.setHasPassword(hasPassword);
        bind.setLOCALSSID(LocalSSID);
        bind.setNeedBind(needBind);
        bind.setNetID(netid);
        bind.setOptimizeFlag(isOptimizeFlag);
        bind.setSSID(SN);
        bind.setRequestType(requestDeviceType);
        bind.setDeviceCategory(deviceType);
        return bind;
    }


    /**
     * Returns the outcome of the first ping that starts and finishes: at most two tries, each
     * after a 2 s sleep and only while the phone is still on sn. An interrupted sleep is printed
     * and the try goes on; an IOException or interrupted waitFor moves to the next try. If the
     * phone is not on sn at the start, false comes back at once.
     */
    public boolean pingWeb(String sn) {
        int i = 0;
        Process process = null;
        while (i < 2 && isSwitchSuccessed(sn)) {
            i++;
            try {
                Thread.sleep(2000);
            } catch (
                    InterruptedException e)
            {
                e.printStackTrace();
            }
            try {
                // Blocks the calling thread: three echo requests with a 100-second deadline, where
                // exit status 0 means at least one reply came back.
                process = Runtime.getRuntime().exec("ping -c 3 -w 100 www.baidu.com");
                int status = process.waitFor();
                return status == 0;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static int getCheckResult(String line) {
        Pattern pattern = Pattern.compile("(\\d+ms)(\\s+)(TTL=\\d+)", Pattern.CASE_INSENSITIVE);


        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            return 1;
        }
        return 0;
    }

    /**
     * initIppSever registers this on each soft-AP thread; only unRegisterIppLisener removes it.
     */
    IppDeviceOnlineListener ippOnlineListener = new IppDeviceOnlineListener() {
        @Override
        public void onDeviceOnLine(String deviceId, String ip) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id.
            ConfigNetWorkControler.deviceId = Integer.parseInt(deviceId);
        }

        @Override
        public void onDeviceOffLine(String deviceId, String ip) {
            // Only the device recorded as online is cleared; an offline report for another id
            // leaves deviceId as it is.
            if (String.valueOf(ConfigNetWorkControler.deviceId).equals(deviceId)) {
                ConfigNetWorkControler.deviceId = -1;
            }
            Log.d(TAG, "下线:" + ConfigNetWorkControler.deviceId);
        }
    };

    /**
     * 注册ipp监听
     */
    private void initIppSever() {
        IppManager.getInstance().registerDevicOnLineListener(ippOnlineListener);
    }


    /**
     * 发送消息到handler
     *
     * @param msgId
     * @param obj
     */
    public void handleMessage(int msgId, Object obj) {
        // A new Message on each call; sendMessage queues it for the Handler's looper, so codes
        // from the worker threads are handled on that thread in the order they were posted.
        Message msg = new Message();
        msg.what = msgId;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Counterpart of initIppSever; calling it after a run stops the listener from writing
     * deviceId.
     */
    public void unRegisterIppLisener() {
        IppManager.getInstance().unRegisterDevicOnLineListener(ippOnlineListener);
    }
}
