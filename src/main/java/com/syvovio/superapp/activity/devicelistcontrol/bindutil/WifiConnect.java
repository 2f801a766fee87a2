/*
 * Wraps WifiManager to move the phone between networks. connect() starts a thread that enables
 * Wi-Fi, waits while it is still enabling, removes any saved profile with the same quoted SSID,
 * then adds the new profile, enables it and reconnects. checkNetStatus() returns the current
 * network id, or -1 when Wi-Fi is off, so retrieveNetState() can re-enable that network later,
 * falling back to a saved profile looked up by SSID. Other helpers read scan results, the current
 * SSID without quotes, the local IPv4 address and whether the current network needs a password.
 * Saved SSIDs carry surrounding quotes, so lookups add them and display paths remove them.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

public class WifiConnect {
    WifiManager wifiManager;
    WifiConfiguration currentconfig;
    static int currentID = -1;
    /**
     * Set only by checkNetStatus(); false before that method first runs.
     */
    public boolean isWifiOpen;

    // 定义几种加密方式，一种是WEP，一种是WPA，还有没有密码的情况
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    // 构造函数
    public WifiConnect(Context context) {
        // 取得WifiManager对象
        if (wifiManager == null) {
            wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
        }
    }

    // 提供一个外部接口，传入要连接的无线网
    public void connect(String ssid, String password, WifiCipherType type) {
        // Returns at once; the connection result is not reported back to the caller.
        Thread thread = new Thread(new ConnectRunnable(ssid, password, type));
        thread.start();
    }

    // 内部类
    class ConnectRunnable implements Runnable {
        private String ssid;
        private String password;
        private WifiCipherType type;

        public ConnectRunnable(String ssid, String password, WifiCipherType type) {
            this.ssid = ssid;
            this.password = password;
            this.type = type;
        }

        @Override
        public void run() {
            // 打开wifi
            openWifi();
            // 开启wifi功能需要一段时间，所以要等到wifi
            // 状态不再是WIFI_STATE_ENABLING的时候才能执行下面的语句
            while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    // 为了避免程序一直while循环，让它睡个100毫秒在检测……
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }

            WifiConfiguration wifiConfig = createWifiInfo(ssid, password, type);
            if (wifiConfig == null) {
                return;
            } else {
                WifiConfiguration tempConfig = isExsits(ssid);
                // 如果存在，就先移除
                if (tempConfig != null) {
                    // Only the first saved profile with the same quoted SSID is removed before the
                    // new one is added.
                    wifiManager.removeNetwork(tempConfig.networkId);
                }
                // 添加想要连接的无线网
                int netID = wifiManager.addNetwork(wifiConfig);
                // 启用该网络并断开其他网络，然后重连
                wifiManager.enableNetwork(netID, true);
                // enableNetwork(netID, true) has already disabled the other networks, so
                // reconnect() targets the new profile.
                wifiManager.reconnect();

            }
        }
    }

    /*
     * 创建 wifi 配置信息
     */
    private WifiConfiguration createWifiInfo(String ssid, String password,
                                             WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The SSID is wrapped in quotes, the form used for ASCII SSIDs, and isExsits() compares
        // against the same form.
        config.SSID = "\"" + ssid + "\"";
        // nopass
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // wep
        if (type == WifiCipherType.WIFICIPHER_WEP) {
            if (!TextUtils.isEmpty(password)) {
                // A hex key such as "0123456789" is stored as is; any other key, such as "abcde",
                // is quoted so it is read as ASCII.
                if (isHexWepKey(password)) {
                    config.wepKeys[0] = password;
                } else {
                    config.wepKeys[0] = "\"" + password + "\"";
                }
            }
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        // wpa
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            // Allows both TKIP and CCMP ciphers so either kind of WPA network can match.
            // hiddenSSID lets the phone probe for a network that hides its name.
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);

            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);

            config.status = WifiConfiguration.Status.ENABLED;
        }

        // For WIFICIPHER_INVALID no branch runs, so the config holds only the quoted SSID and
        // cleared sets.
        return config;
    }

    /**
     * 判断 WEP 密码是否为十六进制形式
     *
     * @param wepKey
     *            the key to be examined
     * @return true if the key has a hex WEP length and only hex digits
     */
    private static boolean isHexWepKey(String wepKey) {
        final int len = wepKey.length();

        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }

        return isHex(wepKey);
    }

    /**
     * 判断AP是否存在于系统配置中，如果已经存在了，则返回该AP的配置
     *
     * @param SSID
     * @return 已有的配置，不存在时返回 null
     */
    private WifiConfiguration isExsits(String SSID) {
        List<WifiConfiguration> existingConfigs = wifiManager
                .getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // 如果这个AP在系统配置中，有配置
                if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                    return existingConfig;
                }
            }
        }
        return null;
    }

    public boolean openWifi() {
        boolean bRet = true;
        if (!wifiManager.isWifiEnabled()) {
            // bRet stays true when Wi-Fi is already on and no request is made.
            bRet = wifiManager.setWifiEnabled(true);
        }
        return bRet;
    }

    private static boolean isHex(String key) {
        // Scans from the end; an empty string returns true, but isHexWepKey rules that out by
        // checking the length first.
        for (int i = key.length() - 1; i >= 0; i--) {
            final char c = key.charAt(i);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a'
                    && c <= 'f')) {
                return false;
            }
        }

        return true;
    }

    public List<ScanResult> getConfig() {
        return wifiManager.getScanResults();
    }

    /**
     * 检查当前的网络 状态
     * @return networkId: 初始化网络状态 此值最后还回原
     */
    public int checkNetStatus() {
        int networkId;
        if (null != wifiManager) {
            if (!wifiManager.isWifiEnabled()) {
                isWifiOpen = false;
                return -1;
            }

            // getNetworkId() is -1 when no network is connected, which matches this method's
            // "nothing to restore" value.
            networkId = wifiManager.getConnectionInfo().getNetworkId();
            String mSSID = wifiManager.getConnectionInfo().getSSID();
            isWifiOpen = true;
            Log.d("初始WIFI",networkId+"          SSID:"+mSSID);
            return networkId;
        }
        return  -1;
    }

    /**
     *  恢复网络状态（之前networkId）
     * @param networkId
     */
    public void retrieveNetState(int networkId)
    {
        Log.d("wifi工具类", "" + networkId);
        // -1 means there is no earlier network to restore, so nothing is changed.
        if (networkId!=-1)
        {
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
    }

    /**
     * 恢复网络状态：networkId 为 -1 时改用系统中已保存的名为 ssid 的网络
     */
    public void retrieveNetState(int networkId, String ssid) {
        // Used when no network id was recorded: the saved profile for ssid supplies the id, and if
        // none exists the call does nothing.
        if (networkId == -1 && !TextUtils.isEmpty(ssid)) {
            WifiConfiguration config = isExsits(ssid);
            if (config != null) {
                networkId = config.networkId;
            }
        }
        retrieveNetState(networkId);
    }

    /**
     * 开始扫描周围的Wifi，结果由 getConfig() 读取
     */
    public boolean startScan() {
        return wifiManager.startScan();
    }

    /**
     * 获取当前SSID
     * @return 当前手机连接的Wifi：SSID
     */
    public String getCurrentSSID()
    {
        if (null!=wifiManager)
            return dropQuotation(wifiManager.getConnectionInfo().getSSID());

        return null;
    }

    /**
     * 通过network ID号来获取SSID
     */
    public String getSSIDByNetworkID(int networkId)
    {
        if (networkId==-1)
            return null;

        List<WifiConfiguration> configs= wifiManager.getConfiguredNetworks();
        if (configs == null)
            return null;

        Iterator<WifiConfiguration> ier = configs.iterator();
        while (ier.hasNext()){
            WifiConfiguration temp = ier.next();
            if (temp.networkId == networkId) {
                // Returns the SSID as stored, with its quotes, unlike getCurrentSSID().
                return temp.SSID;
            }
        }

        return null;
    }

    /**
     * 获取本地IP 地址
     * @return
     */
    public String getLocalIP()
    {
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        int ip =ipAddress;

        try {
            InetAddress addr =InetAddress.getByName(String.format("%d.%d.%d.%d", (ip & 0xff),(ip >> 8 & 0xff),(ip >> 16 & 0xff),(ip >> 24 & 0xff)));
            String localIp = addr.toString().replace("/", "");
            return localIp;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 检查当前wifi是否存在 需要 wifi密码
     * @return
     */
    public boolean hasPassWord() {
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult result : scanResults) {
            String scanSSID = dropQuotation(result.SSID);
            // True only when a scan result has the current SSID and its capabilities mention WPA,
            // WEP or RSN; an empty scan list gives false.
            if (scanSSID != null && scanSSID.equals(dropQuotation(wifiManager.getConnectionInfo().getSSID())) && (result.capabilities.contains("WPA") || result.capabilities.contains("WEP") || result.capabilities.contains("RSN"))) {
                Log.d("TAG", "wifi has password222");
                return true;
            }
        }
        return false;
    }

    /**
     * 首尾字符相同时去除字符串中的双引号
     * @param str
     * @return
     */
    public String dropQuotation(String str) {

        if (TextUtils.isEmpty(str)){
            return null;
        }

        // Removes every double quote, not just the outer pair, whenever the first and last chars
        // match. "\"home\"" becomes home, a one-char string counts as matching, and null or empty
        // input returns null.
        if (Character.valueOf(str.charAt(0)).equals(Character.valueOf(str.charAt(str.length()-1)))){
            return str.replaceAll("\"","");
        }else {
            return str;
        }
    }

}
