package com.syvovio.ippservice;

import android.os.Handler;
import android.os.Looper;

import com.syvovio.ippjni.IppCoreJni;
import com.syvovio.ippmodel.IIppEvent;
import com.syvovio.ippmodel.IppAirConditionner;
import com.syvovio.ippmodel.IppDevice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the vendor IPP SDK's service manager (LAN discovery), which no registry serves.
 * Starting it "finds" one plain stand-in air conditioner: its attributes go to IppCoreJni and it is
 * announced with onDeviceAdd, posted to the main looper. A change a setter makes on it is reported
 * back with onDeviceEventReport under the AC's event ids, as the device would; stopping removes it
 * again. Those callbacks run on the calling thread. Other stand-in devices come into reach and
 * leave it with appear / disappear (a device's own hotspot), and hear what is set on them.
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

    /** The running service, which announces devices that come into reach. */
    private static volatile IppServiceManager running;
    /** What each device other than the AC hears of the changes made on it. */
    private static final Map<Integer, IppCoreJni.ChangeListener> LISTENERS = new ConcurrentHashMap<>();

    private IIppEvent ippEvent;

    /**
     * A device comes into reach of the running service: it is found (onDeviceAdd, posted to the
     * main looper) and each change made on it goes to its listener.
     */
    public static void appear(final IppDevice device, Map<String, Object> attributes, IppCoreJni.ChangeListener listener) {
        final IppServiceManager service = running;
        if (service == null) {
            return;
        }
        IppCoreJni.addDevice(device.getDeviceID(), attributes);
        LISTENERS.put(device.getDeviceID(), listener);
        IppCoreService.DEVICES.add(device);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (service.ippEvent != null && IppCoreService.DEVICES.contains(device)) {
                    service.ippEvent.onDeviceAdd(device);
                }
            }
        });
    }

    /** A device goes out of reach (its hotspot closes): it is removed (onDeviceRemove, posted). */
    public static void disappear(final int id) {
        final IppServiceManager service = running;
        LISTENERS.remove(id);
        IppCoreJni.removeDevice(id);
        for (IppDevice device : IppCoreService.DEVICES) {
            if (device.getDeviceID() == id) {
                IppCoreService.DEVICES.remove(device);
            }
        }
        if (service != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (service.ippEvent != null) {
                        service.ippEvent.onDeviceRemove(id);
                    }
                }
            });
        }
    }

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
        running = this;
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
        LISTENERS.clear();
        running = null;
    }

    private void report(int id, String key, Object value) {
        IppCoreJni.ChangeListener heard = LISTENERS.get(id);
        if (heard != null) {
            heard.onChange(id, key, value);
        }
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
