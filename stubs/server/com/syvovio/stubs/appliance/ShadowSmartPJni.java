package com.syvovio.stubs.appliance;

import com.syvovio.smartp.Device;
import com.syvovio.smartp.DeviceListener;
import com.syvovio.smartp.MqttEventListener;
import com.syvovio.smartp.SmartPJni;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native library "smartpipp" behind SmartPJni (the MQTT device cloud): a
 * Robolectric shadow of its static initializer and native methods. It plays the stand-in
 * appliances added with {@link #addAppliance}: once the manager starts they come online (event 1,
 * the device list as event 1003, then onDeviceAdd each), a message sent to one is answered by
 * {@link StandInAppliance}, and stopping the manager ends the session. Callbacks run on one
 * background thread, 50 ms after the call, as a network answer would. Appliances not added stay
 * offline; sends to them return -1.
 */
@Implements(SmartPJni.class)
public class ShadowSmartPJni {
    private static final long DELAY_MS = 50;
    private static final Map<String, StandInAppliance> APPLIANCES = new ConcurrentHashMap<>();
    private static final Map<String, Device> ONLINE = new ConcurrentHashMap<>();
    private static ExecutorService worker;
    private static boolean started;

    @RealObject
    private SmartPJni realObject;

    /**
     * Adds a stand-in appliance; kind is its DeviceCategory name (AIRCONDITION, SMARTSOCKET, FRIDGE,
     * ...). An appliance added while the manager runs comes online with managerAddListenDevice.
     */
    public static synchronized StandInAppliance addAppliance(String sn, String kind) {
        StandInAppliance appliance = new StandInAppliance(sn, kind);
        APPLIANCES.put(sn, appliance);
        return appliance;
    }

    /** Removes a stand-in appliance (the cloud no longer has it): it goes offline and stays so. */
    public static void removeAppliance(String sn) {
        APPLIANCES.remove(sn);
        takeOffline(sn);
    }

    /** Raises a cloud event (2 offline, 3 account taken over, 1001 unbound, ...) on the session. */
    public static void raiseEvent(final int code, final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                MqttEventListener listener = listeners().mqttEventListener;
                if (listener != null) {
                    listener.onEvent(code, data.getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    /** Has the appliance send a spontaneous status report. */
    public static void report(final String sn) {
        post(new Runnable() {
            @Override
            public void run() {
                Device device = ONLINE.get(sn);
                if (device != null) {
                    deliver(device, call(APPLIANCES.get(sn), null));
                }
            }
        });
    }

    /** Takes the appliance offline (onDeviceRemove), as when it loses its network. */
    public static void takeOffline(final String sn) {
        post(new Runnable() {
            @Override
            public void run() {
                Device device = ONLINE.remove(sn);
                DeviceListener listener = listeners().deviceListener;
                if (device != null && listener != null) {
                    listener.onDeviceRemove(device);
                }
            }
        });
    }

    /** Waits until every callback posted so far has run. */
    public static void settle() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            if (worker == null) {
                return;
            }
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (done) {
                        done.notifyAll();
                    }
                }
            });
            done.wait(5000);
        }
    }

    @Resetter
    public static synchronized void reset() {
        APPLIANCES.clear();
        ONLINE.clear();
        started = false;
        mJniListeners = null;
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long smartPCreate() {
        mJniListeners = this;
        return 1;
    }

    @Implementation
    protected void smartPDestroy(long handle) {
    }

    @Implementation
    protected void loadMqtt(String clientId, int keepAliveInterval, String username, String password) {
    }

    @Implementation
    protected void mqttSetDeviceParam(String key, String deviceID, boolean tcpEnabel, String tcpADDR) {
    }

    @Implementation
    protected int managerStartServer(String managerId) {
        mJniListeners = this;
        started = true;
        post(new Runnable() {
            @Override
            public void run() {
                MqttEventListener events = mqttEventListener();
                if (events != null) {
                    events.onEvent(1, new byte[0]);
                }
                sendDeviceList();
            }
        });
        return 0;
    }

    /** The cloud's device list (event 1003), then each listed appliance not yet online comes online. */
    private static void sendDeviceList() {
        MqttEventListener events = listeners().mqttEventListener;
        if (events != null) {
            events.onEvent(1003, deviceList().getBytes(StandardCharsets.UTF_8));
        }
        for (String sn : APPLIANCES.keySet()) {
            bringOnline(sn);
        }
    }

    @Implementation
    protected int managerStopServer() {
        started = false;
        ONLINE.clear();
        return 0;
    }

    /** Listens to one device; an empty id (the home page's refresh) asks for the whole list again. */
    @Implementation
    protected void managerAddListenDevice(final String deviceId) {
        post(new Runnable() {
            @Override
            public void run() {
                if ("".equals(deviceId)) {
                    if (started) {
                        sendDeviceList();
                    }
                } else {
                    bringOnline(deviceId);
                }
            }
        });
    }

    @Implementation
    protected void managerRemoveListenDevice(String deviceId) {
        takeOffline(deviceId);
    }

    @Implementation
    protected int managerQueryStatus(final Device device) {
        return managerSendCommand(device, "{\"msgtype\":\"reinstantstatus\"}".getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected int managerSendCommand(final Device device, byte[] command) {
        final StandInAppliance appliance = APPLIANCES.get(device.sn);
        if (!started || appliance == null || ONLINE.get(device.sn) != device) {
            return -1;
        }
        final String text = new String(command, StandardCharsets.UTF_8);
        post(new Runnable() {
            @Override
            public void run() {
                deliver(device, call(appliance, text));
            }
        });
        return 0;
    }

    @Implementation
    protected int managerSendCommandByRouter(Device device, byte[] command, int routerID) {
        return managerSendCommand(device, command);
    }

    // The listeners live in the SmartPJni object; the worker reads them from the one that started.
    private static ShadowSmartPJni mJniListeners;

    private DeviceListener deviceListener() {
        return ReflectionHelpers.getField(realObject, "mDeviceListener");
    }

    private MqttEventListener mqttEventListener() {
        return ReflectionHelpers.getField(realObject, "mqttEventListener");
    }

    private static Listeners listeners() {
        Listeners l = new Listeners();
        if (mJniListeners != null) {
            l.deviceListener = mJniListeners.deviceListener();
            l.mqttEventListener = mJniListeners.mqttEventListener();
        }
        return l;
    }

    private static class Listeners {
        DeviceListener deviceListener;
        MqttEventListener mqttEventListener;
    }

    private static void bringOnline(String sn) {
        if (!started || !APPLIANCES.containsKey(sn) || ONLINE.containsKey(sn)) {
            return;
        }
        Device device = new Device(sn);
        ONLINE.put(sn, device);
        DeviceListener listener = listeners().deviceListener;
        if (listener != null) {
            listener.onDeviceAdd(device);
        }
    }

    /** The cloud's list of the user's devices: {"datalist":[entry, ...]}. */
    private static String deviceList() {
        try {
            JSONArray list = new JSONArray();
            for (StandInAppliance appliance : APPLIANCES.values()) {
                list.put(appliance.listEntry());
            }
            return new JSONObject().put("datalist", list).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String call(StandInAppliance appliance, String command) {
        try {
            return command == null ? appliance.report() : appliance.answer(command);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private static void deliver(Device device, String reply) {
        DeviceListener listener = listeners().deviceListener;
        if (reply != null && listener != null && started) {
            for (String message : reply.split("\n")) {
                if (!message.isEmpty()) {
                    listener.onCommandReceived(device, message.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static synchronized void post(final Runnable job) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TimeUnit.MILLISECONDS.sleep(DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                job.run();
            }
        });
    }
}
