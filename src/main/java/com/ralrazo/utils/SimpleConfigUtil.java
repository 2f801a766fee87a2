/*
 * Runs a Wi-Fi provisioning session through SCLibrary. The constructor calls init, which sets up
 * the library, its message handler, Wi-Fi state and the key and PIN files. startConfig then stores
 * the serial-derived ssid and password in fields, sets the library's static timing values and
 * starts sending. MsgHandler stops the library on results -1 and 0, and rebuilds the device
 * display lists when a discovery acknowledgement reports a new device. stopConfig stops and exits
 * the library, and separate helpers derive a broadcast address or close the two datagram sockets.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.realtek.simpleconfiglib.SCLibrary;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.FileOps;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.SCCtlOps;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.SCParams;
import com.syvovio.superapp.activity.devicelistcontrol.bindutil.WifiConnect;

import java.net.DatagramSocket;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

public class SimpleConfigUtil {

    private static final String LOG_TAG = "TAG";
    private static final int RECEIVE_PORT = 9986;
    private static final int SEND_PORT = 8089;
    private byte[] dataReceive = new byte[1024];
    private List<HashMap<String, Object>> DevInfo;
    private SCLibrary SCLib = new SCLibrary();
    private String TAG = "simple_config";
    private Context context;
    private List<HashMap<String, Object>> devArrayList = new ArrayList<>();
    private List<String> pinArrayList = new ArrayList<>();
    private FileOps fileOps = new FileOps();
    /**
     * ssid and psw are assigned from startConfig's arguments and then rewritten by insetSN; PINSet
     * is filled in init from the parsed PIN file.
     */
    private String ssid, psw, sn, PINSet;
    private boolean isWaiting = true;
    private DatagramSocket udpSocket;
    private boolean isSuccess = false;
    WifiConnect conn;
    DatagramSocket sendSocket, dgSocket;

    public SimpleConfigUtil(Context context) {
        this.context = context;
        conn = new WifiConnect(context);
        init(context);
    }

    /**
     * start sc
     *
     * @param context context
     * @param ssid    ssid
     * @param psw     psw
     * @param sn      sn
     */
    public void startConfig(final Context context, String ssid, String psw, final String sn) {
        // The fields are assigned from the arguments before insetSN runs, so each call derives
        // fresh values instead of appending to the previous session's strings.
        this.ssid = ssid;
        this.psw = psw;
        this.sn = sn;
        insetSN();
        // These values are static, so they apply to every SCLibrary instance, and they must be set
        // before rtk_sc_start to take effect for this run; the total config time is 65000 ms.
        SCLibrary.TotalConfigTimeMs = Integer.parseInt("65000");
        SCLibrary.OldModeConfigTimeMs = Integer.parseInt("0");
        SCLibrary.ProfileSendRounds = (byte) Integer.parseInt("1");
        SCLibrary.ProfileSendTimeIntervalMs = Integer.parseInt("1000");
        SCLibrary.PacketSendTimeIntervalMs = Integer.parseInt("0");
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung") &&
                (Build.MODEL).equalsIgnoreCase("")) {
            SCLibrary.PacketSendTimeIntervalMs = 10;
        }
        SCLibrary.EachPacketSendCounts = (byte) Integer.parseInt("1");

        SCLib.rtk_sc_reset();
        this.SCLib.getConnectedWifiSSID();
        SCLib.rtk_sc_set_default_pin(sn);
        SCLib.rtk_sc_set_pin(sn);
        // ssid and psw here are the method parameters, which shadow the fields, so the library
        // receives the values as passed in rather than the ones insetSN built.
        SCLib.rtk_sc_set_ssid(ssid);
        // A null password is sent to the library as an empty string.
        if (psw != null) {
            SCLib.rtk_sc_set_password(psw);
        } else {
            SCLib.rtk_sc_set_password("");
        }
        SCLib.rtk_sc_start();
    }

    public void stopConfig() {
        SCLib.rtk_sc_stop();
        SCLib.rtk_sc_exit();
    }

    /**
     * 获取广播地址
     *
     * @return str
     * @throws SocketException e
     */
    public String getBroadcast() throws SocketException {
        System.setProperty("", "true");
        Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
        while (niEnum.hasMoreElements()) {
            NetworkInterface ni = niEnum.nextElement();
            if (!ni.isLoopback()) {
                for (InterfaceAddress interfaceAddress : ni.getInterfaceAddresses()) {
                    if (interfaceAddress.getBroadcast() != null) {
                        // InetAddress.toString() yields "hostname/address", and the hostname part
                        // is empty here, so substring(1) drops the leading slash. The first
                        // non-loopback interface with an IPv4 broadcast wins.
                        return interfaceAddress.getBroadcast().toString().substring(1);
                    }
                }
            }
        }
        // null is returned when no interface has a broadcast address, for example when only IPv6
        // addresses exist.
        return null;
    }

    /**
     * stop find
     */
    public void stopFinding() {
        // Fields are nulled after closing, so calling stopFinding again does nothing.
        if (dgSocket != null) {
            dgSocket.close();
            dgSocket = null;
        }

        if (sendSocket != null) {
            sendSocket.close();
            sendSocket = null;
        }
    }

    public void ShowConnectedDevs() {
        devArrayList.clear();
        pinArrayList.clear();
        this.DevInfo = new ArrayList();
        SCCtlOps.rtk_sc_get_discovered_dev_info(this.DevInfo);
        // The loop uses the library's device count as its bound, so DevInfo must hold at least
        // that many entries. The MAC is shown on top when a device has no Name.
        for (int i = 0; i < SCCtlOps.rtk_sc_get_discovered_dev_num(); i++) {
            HashMap<String, Object> map = new HashMap();
            if (this.DevInfo.get(i).get("Name") == null) {
                map.put("list_item_upper", this.DevInfo.get(i).get("MAC"));
                map.put("list_item_below", this.DevInfo.get(i).get("Status") + "      " + this.DevInfo.get(i).get("Name") + " ");
            } else {
                map.put("list_item_upper", this.DevInfo.get(i).get("Name"));
                map.put("list_item_below", this.DevInfo.get(i).get("Status") + "      " + this.DevInfo.get(i).get("MAC") + " ");
            }
            this.devArrayList.add(map);
            // One placeholder per device keeps pinArrayList index-aligned with devArrayList.
            this.pinArrayList.add("null");
        }
    }

    /**
     * @param waiting is waiting
     */
    public void setWaiting(boolean waiting) {
        isWaiting = waiting;
    }

    public static String getBroadcastAddressEx(WifiConnect connect) {
        String[] ipAddrs = connect.getLocalIP().split("\\.");
        return ipAddrs[0] + "." + ipAddrs[1] + "." + ipAddrs[2] + ".255";
    }


    /**
     * 添加SN
     */
    void insetSN() {
        // sn must have at least 4 characters. With sn "ABC123456", ssid "home" becomes "1home45"
        // and psw "pw" becomes "pw56".
        ssid = "1" + ssid + sn.substring(sn.length() - 4, sn.length() - 2);
        psw = psw + sn.substring(sn.length() - 2, sn.length());
    }

    /**
     * Handles messages posted by the SimpleConfig library thread.
     */
    private class MsgHandler extends Handler {
        byte ret;

        @Override
        public void handleMessage(Message msg) {
            // For result 0 the connected-station list is filled into a local list that is
            // discarded after the switch. Result 1 rebuilds the lists only when the library flags
            // a newly discovered device.
            switch (msg.what) {
                case -2:
                    Log.d(TAG, "Discovery timeout.");
                    break;
                case -1:
                    SCLib.rtk_sc_stop();
                    break;
                case 0:
                    // configuration finished
                    SCLib.rtk_sc_stop();
                    List<HashMap<String, Object>> list_stations = new ArrayList<>();
                    SCLib.rtk_sc_get_connected_sta_info(list_stations);
                    break;
                case 1:
                    // discover acknowledgement received
                    SCCtlOps.handle_discover_ack((byte[]) msg.obj);
                    if (SCParams.DiscoveredNew) {
                        ShowConnectedDevs();
                    }
                    break;
                case 5:
                    Toast.makeText(context, "Config time elapsed: " + msg.obj + "", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    public interface OnReceivingPackageListener {
        void success();

        void failed();
    }

    /**
     * initialize
     */
    void init(Context context) {
        SCLib.rtk_sc_init();
        // Handler() binds to the looper of the thread running the constructor, so the instance
        // must be created on a looper thread such as the main thread.
        SCLib.TreadMsgHandler = new MsgHandler();
        SCLib.WifiInit(context);
        // The file key is taken from the device's Wi-Fi MAC string, so it must be set before the
        // SSID/password file is upgraded or parsed.
        fileOps.SetKey(SCLib.WifiGetMacStr());
        fileOps.UpgradeSsidPasswdFile();
        PINSet = fileOps.ParseCfgPinFile();
        SCLib.WifiInit(context);
        fileOps.SetKey(SCLib.WifiGetMacStr());
        fileOps.UpgradeSsidPasswdFile();
        // Any status other than 3 opens Wi-Fi and updates the SSID/password file; status 3 starts
        // a scan instead.
        if (SCLib.WifiStatus() != 3) {
            conn.openWifi();
            fileOps.UpdateSsidPasswdFile();
        } else {
            SCLib.WifiStartScan();
        }
    }
}
