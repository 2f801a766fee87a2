package com.syvovio.stubs.appliance;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.syvovio.ippjni.IppCoreJni;
import com.syvovio.ippmodel.IppConstractData;
import com.syvovio.ippmodel.IppDevice;
import com.syvovio.ippservice.IppServiceManager;
import com.syvovio.stubs.cloud.DeviceActions;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Stand-in for an appliance set up over its own hotspot (net modes newac, sof*): a plain stand-in,
 * not a rebuilt device. Reset, it opens a hotspot named after its SN, where the IPP discovery of
 * the running IPP stand-in finds it. It records the home Wi-Fi name and password sent to it over
 * IPP and the network the phone was on when they came; then it closes its hotspot, joins the home
 * Wi-Fi and reports in, so the cloud shows it online.
 */
public class StandInSoftApDevice {
    private final int id;
    private final String sn;
    private final DeviceActions cloud;
    public volatile String ssid;
    public volatile String password;
    /** The phone's Wi-Fi when the credentials came: the device hears them only on its hotspot. */
    public volatile String phoneWifi;

    public StandInSoftApDevice(int id, String sn, DeviceActions cloud) {
        this.id = id;
        this.sn = sn;
        this.cloud = cloud;
    }

    /** Opens the hotspot: the device is in reach of the IPP discovery. */
    public StandInSoftApDevice reset() {
        IppDevice device = new IppDevice("", "", 0, IppConstractData.IPP_LAN, 0, id, sn, "", "", "", 0, 1,
                sn, sn, sn, sn);
        IppServiceManager.appear(device, new HashMap<>(), new IppCoreJni.ChangeListener() {
            @Override
            public void onChange(int id, String key, Object value) {
                heard(key, (String) value);
            }
        });
        return this;
    }

    private void heard(String key, String value) {
        if (key.equals("WifiSSID")) {
            ssid = value;
            WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            phoneWifi = wifi.getConnectionInfo().getSSID().replace("\"", "");
        } else if (key.equals("WifiPwd")) {
            password = value;
            IppServiceManager.disappear(id);
            cloud.online.add(sn);
        }
    }
}
