package com.syvovio.ippservice;

import android.os.Handler;
import android.os.Looper;

import com.syvovio.ippjni.IppCoreJni;
import com.syvovio.ippmodel.IIppEvent;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor IPP SDK's service manager (LAN discovery), which no registry serves.
 * Starting it "finds" one plain stand-in air conditioner: its attributes go to IppCoreJni and it is
 * announced with onDeviceAdd, posted to the main looper. A change a setter makes on it is reported
 * back with onDeviceEventReport under the AC's event ids, as the device would; stopping removes it
 * again. Those callbacks run on the calling thread.
 */
public class IppServiceManager {

    public static final int STAND_IN_AC_ID = 1;
    /** The stand-in AC's MAC, which is its UUID (serial number) on the LAN. */
    public static final String STAND_IN_AC_UUID = "ACDEV0000001";
    public static final String STAND_IN_AC_NAME = "IPP-AC";

    /** Event ids the AC reports its attribute changes under. */
    private static final Map<String, Integer> AC_EVENTS = new HashMap<>();

    static {
        AC_EVENTS.put("PowerMode", 1);
        AC_EVENTS.put("FullAutomatic", 1281);
        AC_EVENTS.put("Temprature", 1282);
        AC_EVENTS.put("TempratureInt", 1282);
        AC_EVENTS.put("WorkMode", 1283);
        AC_EVENTS.put("FanSpeedMode", 1284);
        AC_EVENTS.put("FanDirectionHMode", 1285);
        AC_EVENTS.put("FanDirectionVMode", 1286);
        AC_EVENTS.put("FreshAir", 1287);
        AC_EVENTS.put("Sleep", 1288);
        AC_EVENTS.put("AsistentHot", 1289);
        AC_EVENTS.put("TimingPowerOnStatus", 1291);
        AC_EVENTS.put("PowerOnTime", 1292);
        AC_EVENTS.put("TimingShutDonwStatus", 1293);
        AC_EVENTS.put("ShutDonwTime", 1294);
        AC_EVENTS.put("WindAsPeopleMove", 1295);
    }

    private IIppEvent ippEvent;

    public void registerIppEvent(IIppEvent event) {
        ippEvent = event;
    }

    public void startService() {
        IppCoreJni.setChangeListener(new IppCoreJni.ChangeListener() {
            @Override
            public void onChange(int id, String key, Object value) {
                report(id, key, value);
            }
        });
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("PowerMode", 0);
        attributes.put("WorkMode", 2);
        attributes.put("Temprature", 26.0);
        attributes.put("TempratureInt", 260);
        attributes.put("FanSpeedMode", 1);
        attributes.put("RoomTemperature", 28.0);
        attributes.put("OutdoorTemperature", 33.0);
        attributes.put("Humidity", 55);
        attributes.put("SoftwareVersion", "1.0.0");
        attributes.put("SocVersion", "1.0");
        attributes.put("SerialNumber", STAND_IN_AC_UUID);
        IppCoreJni.addDevice(STAND_IN_AC_ID, attributes);
        final IppAirConditionner ac = new IppAirConditionner(0, 26.0, 1, 0, 0, 0, 0, 2,
                0, 0L, "127.0.0.1", STAND_IN_AC_UUID, "", "", 0, 0,
                "1.0.0", "1.0", "", "", 0, 0, 0, 0, 0,
                0, 0, 0, 0, 28.0,
                0, 0, 0, 55, 0, 0,
                0, 33.0, 0, 0,
                STAND_IN_AC_ID, "KFR-35GW", 0, STAND_IN_AC_NAME);
        IppCoreService.DEVICES.add(ac);
        // Discovery answers later, as a LAN search does: the app sets its listeners after starting.
        final IIppEvent event = ippEvent;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event != null && IppCoreService.DEVICES.contains(ac)) {
                    event.onDeviceAdd(ac);
                }
            }
        });
    }

    public void stopService() {
        for (IppDevice device : IppCoreService.DEVICES) {
            IppCoreJni.removeDevice(device.getDeviceID());
            if (ippEvent != null) {
                ippEvent.onDeviceRemove(device.getDeviceID());
            }
        }
        IppCoreService.DEVICES.clear();
        IppCoreJni.setChangeListener(null);
    }

    private void report(int id, String key, Object value) {
        Integer cmd = AC_EVENTS.get(key);
        if (cmd == null || ippEvent == null) {
            return;
        }
        // Degrees travel as tenths, the way the AC reports its temperatures.
        int reported = value instanceof Double ? (int) Math.round((Double) value * 10) : ((Number) value).intValue();
        for (IppDevice device : IppCoreService.DEVICES) {
            if (device.getDeviceID() == id) {
                ippEvent.onDeviceEventReport(device, cmd, reported, "{\"" + cmd + "\":" + reported + "}");
            }
        }
    }
}
