package com.realtek.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Realtek SimpleConfig library (SCLibrary). The vendor library hides the Wi-Fi
 * profile in the lengths of multicast packets; the stand-in sends it plainly instead: each
 * profile packet is one UDP datagram of JSON text {"ssid":..,"password":..,"pin":..} sent to
 * {@link #ConfigHost}:{@link #ConfigPort} (127.0.0.1 unless a run sets it: the app gives no
 * address). Sending follows the app's timing settings: rounds of EachPacketSendCounts packets
 * PacketSendTimeIntervalMs apart, ProfileSendRounds rounds, ProfileSendTimeIntervalMs between
 * bursts, for TotalConfigTimeMs. A device confirms by answering a packet with its acknowledgement
 * (6 bytes MAC, 1 byte status, then its name in UTF-8): the library posts that to TreadMsgHandler
 * as what=1 (obj = the bytes), stops sending, records the device as a connected station ("MAC",
 * "Name", "IP") and posts what=0. When the time runs out with no answer it posts what=-1.
 */
public class SCLibrary {
    private static final String TAG = "SCLibrary";

    public static int TotalConfigTimeMs = 120000;
    public static int OldModeConfigTimeMs;
    public static byte ProfileSendRounds = 1;
    public static int ProfileSendTimeIntervalMs = 1000;
    public static int PacketSendTimeIntervalMs;
    public static byte EachPacketSendCounts = 1;

    /** Where profile packets go (stand-in setting). */
    public static String ConfigHost = "127.0.0.1";
    public static int ConfigPort = 18864;

    public Handler TreadMsgHandler;

    private WifiManager wifiManager;
    private String ssid = "";
    private String password = "";
    private String pin = "";
    private String defaultPin = "";
    private final List<HashMap<String, Object>> stations = new ArrayList<>();
    private volatile Thread sender;

    public void rtk_sc_init() {
        rtk_sc_reset();
    }

    public void rtk_sc_reset() {
        rtk_sc_stop();
        ssid = "";
        password = "";
        pin = "";
        synchronized (stations) {
            stations.clear();
        }
    }

    public void rtk_sc_set_default_pin(String pin) {
        defaultPin = pin == null ? "" : pin;
    }

    public void rtk_sc_set_pin(String pin) {
        this.pin = pin == null ? "" : pin;
    }

    public void rtk_sc_set_ssid(String ssid) {
        this.ssid = ssid == null ? "" : ssid;
    }

    public void rtk_sc_set_password(String password) {
        this.password = password == null ? "" : password;
    }

    /** Starts sending the profile on a background thread. */
    public synchronized void rtk_sc_start() {
        rtk_sc_stop();
        final byte[] profile = profile();
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                send(profile);
            }
        }, "SCLibrary");
        sender.start();
    }

    public synchronized void rtk_sc_stop() {
        Thread t = sender;
        sender = null;
        if (t != null) {
            t.interrupt();
        }
    }

    public void rtk_sc_exit() {
        rtk_sc_stop();
    }

    /** Copies the stations that confirmed the profile into list. */
    public void rtk_sc_get_connected_sta_info(List<HashMap<String, Object>> list) {
        synchronized (stations) {
            list.addAll(stations);
        }
    }

    public void WifiInit(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Wi-Fi state as WifiManager gives it (3 = enabled). */
    public int WifiStatus() {
        return wifiManager == null ? WifiManager.WIFI_STATE_UNKNOWN : wifiManager.getWifiState();
    }

    public void WifiStartScan() {
        if (wifiManager != null) {
            wifiManager.startScan();
        }
    }

    public String WifiGetMacStr() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /** SSID of the network the phone is on, without quotes; "" when none. */
    public String getConnectedWifiSSID() {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String name = info == null ? null : info.getSSID();
        if (name == null || WifiManager.UNKNOWN_SSID.equals(name)) {
            return "";
        }
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        return name;
    }

    private byte[] profile() {
        try {
            JSONObject json = new JSONObject();
            json.put("ssid", ssid);
            json.put("password", password);
            json.put("pin", pin.isEmpty() ? defaultPin : pin);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(byte[] profile) {
        long start = System.currentTimeMillis();
        Thread self = Thread.currentThread();
        try (DatagramSocket socket = new DatagramSocket()) {
            InetAddress host = InetAddress.getByName(ConfigHost);
            DatagramPacket packet = new DatagramPacket(profile, profile.length, host, ConfigPort);
            byte[] buf = new byte[512];
            while (sender == self && System.currentTimeMillis() - start < TotalConfigTimeMs) {
                for (int round = 0; round < Math.max(1, ProfileSendRounds); round++) {
                    for (int i = 0; i < Math.max(1, EachPacketSendCounts); i++) {
                        socket.send(packet);
                        if (PacketSendTimeIntervalMs > 0) {
                            Thread.sleep(PacketSendTimeIntervalMs);
                        }
                    }
                }
                socket.setSoTimeout(Math.max(1, ProfileSendTimeIntervalMs));
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (reply.getLength() < 7) {
                    continue;
                }
                byte[] ack = Arrays.copyOf(reply.getData(), reply.getLength());
                HashMap<String, Object> station = new HashMap<>();
                station.put("MAC", String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                        ack[0], ack[1], ack[2], ack[3], ack[4], ack[5]));
                station.put("Name", new String(ack, 7, ack.length - 7, StandardCharsets.UTF_8));
                station.put("IP", reply.getAddress().getHostAddress());
                synchronized (stations) {
                    stations.add(station);
                }
                Handler handler = TreadMsgHandler;
                if (handler != null) {
                    handler.obtainMessage(1, ack).sendToTarget();
                }
                post(0);
                return;
            }
            if (sender == self) {
                post(-1);
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (IOException e) {
            Log.w(TAG, "send", e);
            if (sender == self) {
                post(-1);
            }
        }
    }

    private void post(int what) {
        Handler handler = TreadMsgHandler;
        if (handler != null) {
            handler.obtainMessage(what).sendToTarget();
        }
    }
}
