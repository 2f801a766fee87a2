/*
 * Sends a hotspot name and password to nearby devices by putting each value into the destination
 * address of a multicast datagram, and can also listen for UDP text on port 8089. The constructor
 * stores the SSID and password in static fields and appends characters from the serial number. run
 * then calls sendUDP repeatedly until closeSockt sets isCofigSuccess. sendUDP fills memset's
 * 239.%d.%d.%d pattern with a status code, a running packet counter and a data value, and
 * MulticastSend passes each address to the static send six times. isClosed is static, so
 * closeSockt also stops sends from other instances.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Udp传输广播组播包的帮助类
 */
public class UdpHelper implements Runnable {
    /**
     * Static, so every instance shares one SSID; the constructor overwrites it and insetSN then
     * extends it.
     */
    public static String cSsid = "ch_ap";//热点名字
    public static String cPwd = "12345678";//热点密码
    /**
     * StartListen checks this only between receives, so setting it ends the loop after the next
     * datagram arrives.
     */
    public Boolean IsThreadDisable = false; //指示监听线程是否终止
    /**
     * Loop condition of run; volatile so a closeSockt call from another thread is seen.
     */
    protected volatile boolean isCofigSuccess;
    /**
     * Static flag that MulticastSend checks before every burst; run clears it and closeSockt sets
     * it.
     */
    public static boolean isClosed;
    InetAddress mInetAddress;
    private WifiManager wifimanager;
    private static WifiManager.MulticastLock lock;
    private static UdpHelper mUdpHepler;
    private IConfigObser configObser;
    public interface IConfigObser {
        boolean success(String msg);
    }
    private String acsn;
    public void setIConfigObser(IConfigObser configObser) {
        this.configObser = configObser;
    }
    private String SN;
    /**
     * These codes go into the second octet of each 239.x.y.z address and tell which field the
     * fourth octet carries, e.g. the SYNC code 0x65 gives 239.101.1.1.
     */
    private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0x00;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 0x65;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 0x66;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 0x67;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 0x6F;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 0x70;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 0x71;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 0x72;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 0x73;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 0x7e;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param ssid    连接热点 的ssid
     * @param pwd     连接热点 的pwd
     */
    public UdpHelper(Context context, String ssid, String pwd, String sn) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The lock is kept in a static field, so each new instance replaces the previous
        // instance's lock.
        lock = wifiManager.createMulticastLock("UDPwifi");
        wifimanager=wifiManager;
        cSsid = ssid;
        cPwd = pwd;
        SN = sn;
        // Runs after the assignments because it appends to the freshly set cSsid and cPwd; sn must
        // have at least four characters or substring throws.
        insetSN();
    }

    /**
     * 启动Udp监听线程
     */
    public void StartListen() {
        // UDP服务器监听的端口
        Integer port = 8089;
        // 接收的字节大小，客户端发送的数据不能超过这个大小
        Log.d("UDP Demo", "准备接受" + "start");
        // Datagrams longer than 1024 bytes are cut to this buffer.
        byte[] message = new byte[1024];
        try {
            // 建立Socket连接
            DatagramSocket datagramSocket = new DatagramSocket(port);
            datagramSocket.setBroadcast(true);
            DatagramPacket datagramPacket = new DatagramPacket(message,
                    message.length);
            try {
                // receive blocks, so the flag is checked again only after a datagram arrives.
                while (!IsThreadDisable) {
                    Log.d("UDP Demo", "准备接受");
                    // 准备接收数据
                    datagramSocket.receive(datagramPacket);
                    String strMsg = new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();
                    Log.d("UDP Demo",
                            "UDP get" + datagramPacket.getAddress().getHostAddress().toString() + ":" + strMsg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Frees port 8089 whether the loop ends through the flag or through an I/O error.
                datagramSocket.close();
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * UDP 组播发送方法，TTL 固定为 4
     *
     * @param msg 消息
     * @param ttl 未使用
     * @param IP  IP
     */
    public static void send(String msg, final int ttl, String IP, int port) {
        // A null message gets fixed text so a datagram is still sent; sendUDP carries its values
        // in the address, not in the payload.
        if (msg == null) {
            msg = "Hello IdeasAndroid!";
        }
        MulticastSocket ms = null;
        InetAddress mInetAddress = null;


        try {
            // A new socket for each call, closed in the finally block, so no socket outlives one
            // datagram.
            ms = new MulticastSocket();
            ms.setTimeToLive(4);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // If the lookup fails the address stays null and the check below skips the send.
            mInetAddress = InetAddress.getByName(LanAddress.of(IP));// 此ip为组播ip    224.0.0.1  -  239.255.255.255
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // Character count; for the ASCII texts that sendUDP passes, this equals the byte count.
        int msg_length = msg.length();
        byte[] message = msg.getBytes();
        DatagramPacket p = new DatagramPacket(message, msg_length,
                mInetAddress, port);
        // The socket could not be created, so there is nothing to send or close.
        if (ms == null) return;
        try {
            if (p.getAddress() != null) {
                ms.send(p);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ms.close();
        }
    }

    @Override
    public void run() {

        // Both flags are reset so a helper that was closed earlier can run again.
        isCofigSuccess = false;
        isClosed = false;
        // Each pass sends one full frame, and passes repeat until closeSockt sets the flag.
        while (!isCofigSuccess) {
            sendUDP();
        }

    }

    /**
     * The int's low byte becomes the first octet, e.g. 0x0101A8C0 gives 192.168.1.1.
     */
    private String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Logs each byte as two upper-case hex digits and prints them to standard output, e.g. 5 gives
     * 05 and -1 gives FF; the returned string is always empty.
     */
    public static String printHexString(byte[] b) {

        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            Log.d("UDP Demo", "UDP get byte " + hex.toUpperCase());
            System.out.print(hex.toUpperCase());
        }
        return "";
    }

    /**
     * 十六进制字符串转字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null; with an odd length, the integer division drops the
        // last digit.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Example: "1a2B" becomes {0x1A, 0x2B}; a character outside 0-9 and A-F maps to -1 in
            // charToByte and does not give its hex value.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 十六进制字符转数值
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    private void MulticastSend(String msg, int TTL, String IP, int port) {
        // Returns at once after closeSockt; otherwise sends the same datagram six times, 4 ms
        // apart.
        if (isClosed) return;
        for (int i = 0; i < 6; i++) {
            try {
                UdpHelper.send(msg, TTL, IP, port);
                Thread.sleep(4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAlgorithm(String acsn) {
        this.acsn = acsn;
    }

    //发送UDP包
    private void sendUDP() {

        // send_count numbers the datagrams from 1 and fills the third octet; sum_data adds up each
        // data value for the final checksum.
        int send_count = 1, sum_data = 0;

        //magic code
        for (int i = 0; i < 5; i++) {
            MulticastSend("1", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, send_count, 1), 38000);
            send_count++;
            sum_data += 1;
        }

        //length: 5 + password + ssid + 1
        int length = 5 + cPwd.length() + cSsid.length() + 1;
        // With SSID 1ch_ap12 and password 1234567834 this length is 5 + 10 + 8 + 1 = 24.
        MulticastSend("2", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, send_count, length), 38000);
        send_count++;
        //CMD CODE
        MulticastSend("3", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, send_count, 0x5f), 38000);
        send_count++;

        // The command value 0x5f enters the sum together with the length.
        sum_data += length + 0x5f;

        //SSID LENGTH
        MulticastSend("4", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN, send_count, cSsid.length()), 38000);
        send_count++;

        //PWD LENGTH
        MulticastSend("44", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN, send_count, cPwd.length()), 38000);
        send_count++;

        sum_data += cSsid.length() + cPwd.length();

        //SECURITY MODE
        MulticastSend("444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, send_count, 10), 38000);
        send_count++;
        sum_data += 10;

        //SSID DATA
        char[] werw = cSsid.toCharArray();

        for (int i = 0; i < cSsid.length(); i++) {
            // Each SSID character's code becomes the fourth octet, e.g. '1' gives 49.
            MulticastSend("4444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, send_count, (int) werw[i]), 38000);
            send_count++;
            sum_data += werw[i];
        }

        //PWD DATA
        char[] werwc = cPwd.toCharArray();
        // An empty password still sends one PWD datagram carrying 0, which adds nothing to the
        // sum.
        if (TextUtils.isEmpty(cPwd)) {
            MulticastSend("44444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, send_count, 0), 38000);
            send_count++;
            sum_data += 0;
        } else {
            for (int i = 0; i < cPwd.length(); i++) {
                MulticastSend("44444", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, send_count, (int) werwc[i]), 38000);
                send_count++;
                sum_data += werwc[i];
            }
        }
        //calc the checksum
        sum_data = sum_data % 256;

        // The checksum is the low byte of the sum, e.g. 300 becomes 44; it is sent with the
        // counter value left after the last password datagram.
        MulticastSend("0", 1, String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, send_count, sum_data), 38000);

    }

    private String memset() {
        // Filled by String.format with the status code, the packet counter as third octet, and the
        // value.
        return "239.%d.%d.%d";
    }

    public void closeSockt() {
        // Stops further sends at once and ends run's loop after the current frame.
        isClosed = true;
        isCofigSuccess = true;
    }

    void insetSN() {
        // Example with SN ABCD1234: ch_ap becomes 1ch_ap12 and 12345678 becomes 1234567834; SN
        // must be at least four characters long.
        cSsid = "1" + cSsid + SN.substring(SN.length() - 4, SN.length() - 2);
        cPwd += SN.substring(SN.length() - 2, SN.length());
    }
}
