package com.syvovio.superapp.binddevice.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi as the binding screens need it: the current network, joining the device
 * hotspot and going back to the home router.
 */
public class WiFiUtils {

    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final WifiManager mWifiManager;

    public WiFiUtils(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The current SSID without the quotes Android puts around it; "" when there is none or it is
     * hidden (no location permission or location off).
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public int getNetworkId() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? -1 : info.getNetworkId();
    }

    /**
     * Signal strength of the current network in three steps: 1 weak, 2 fair, 3 good.
     */
    public int getWifiSignLevel() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(info.getRssi(), 3) + 1;
    }

    /**
     * Whether the current network is on the 5 GHz band, which the appliances can't join.
     */
    public boolean isWifi5G() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return false;
        }
        int frequency = info.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }

    public List<ScanResult> getWifiList() {
        return mWifiManager.getScanResults();
    }

    /**
     * Joins a network, replacing a saved configuration of the same SSID. type "WIFI_WPA" is a
     * WPA/WPA2 network with a password; any other type an open one.
     */
    public void connectToWifi(String ssid, String password, String type) {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if ("WIFI_WPA".equals(type)) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        List<WifiConfiguration> existing = mWifiManager.getConfiguredNetworks();
        if (existing != null) {
            for (WifiConfiguration saved : existing) {
                if (config.SSID.equals(saved.SSID)) {
                    mWifiManager.removeNetwork(saved.networkId);
                }
            }
        }
        int netId = mWifiManager.addNetwork(config);
        mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
    }

    /**
     * Goes back to a saved network (the home router) by its id.
     */
    public void connectConfiguration(int netId) {
        mWifiManager.enableNetwork(netId, true);
        mWifiManager.reconnect();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    /**
     * Whether location is on (GPS or network), which Android needs before it tells the SSID.
     */
    public static boolean getGpsIsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
