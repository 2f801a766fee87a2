/*
 * Broadcasts Wi-Fi credentials to a device by encoding them into the destination addresses of UDP
 * multicast packets, not into their payloads. run repeats sendUDP until isCofigSuccess turns true.
 * sendUDP builds a fixed sequence of 239.x.y.z groups, each holding a status code, a running
 * sequence number and one data value, and hands each group to MulticastSend. MulticastSend sends
 * it six times through send, a static helper that opens a fresh MulticastSocket per packet. cSsid,
 * cPwd, isClosed and lock are static, so all instances share them and each constructor overwrites
 * them. closeSockt, called from another thread, stops the loop; StartListen is a separate blocking
 * receive loop on port 8089.
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.utils.LanAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Udp 组播 发送端
 *
 */
public class UdpHelper implements Runnable {

    /**
     * StartListen's loop exits when this is true, but it is checked only between packets because
     * receive blocks until a datagram arrives.
     */
    public Boolean IsThreadDisable = false;

    private static UdpHelper mUdpHepler;
    // 用于管理 Wifi 设备
    private WifiManager wifimanager;
    // 多播锁
    private static WifiManager.MulticastLock lock;
    InetAddress mInetAddress;
    // wifi 名字
    static public String cSsid = "ch_ap";
    // 密码
    static public String cPwd = "12345678";
    /**
     * Volatile so a closeSockt call from another thread is seen by run's loop; run resets it to
     * false on entry, so calling closeSockt before run starts does not stop it.
     */
    protected volatile boolean isCofigSuccess;

    /**
     * Device serial; insetSN takes its last four characters, so it must be non-null and at least
     * four characters long.
     */
    private String SN;

    private String acsn;

    /**
     * The IN_* values become the second octet of each group address built in sendUDP, marking
     * which field the last octet carries.
     */
    private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 101;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 102;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 103;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 111;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 112;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 113;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 114;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 115;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 126;
    private IConfigObser configObser;

    /**
     * Overwrites the shared static cSsid and cPwd, then insetSN appends serial characters, so each
     * construction starts from the arguments rather than from an earlier instance's suffixed
     * values. The multicast lock is created here but not acquired.
     */
    public UdpHelper(Context context, String cssid, String cpwd, String sn) {
        wifimanager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        lock = wifimanager.createMulticastLock("UDPwifi");
        cSsid = cssid;
        cPwd = cpwd;
        SN = sn;
        insetSN();
    }

    public void setIConfigObser(IConfigObser configObser) {
        this.configObser = configObser;
    }

    /**
     * Static, so closeSockt on any instance makes every instance's MulticastSend return without
     * sending; run sets it back to false.
     */
    public static boolean isClosed;

    public interface IConfigObser {
        boolean success(String msg);
    }

    /**
     * 开始监听
     *
     */
    public void StartListen() {
        // UDP服务器监听的端口
        Integer port = 8089;
        // accept connections from all IP addresses on this host and port.
        // 接收的字节大小，客户端发送的数据不能超过这个大小
        byte[] message = new byte[1024];
        try {
            Log.d("UDP Demo", "准备接受start");
            // 建立Socket连接
            DatagramSocket datagramSocket = new DatagramSocket(port);
            datagramSocket.setBroadcast(true);
            DatagramPacket datagramPacket = new DatagramPacket(message,
                    message.length);
            try {
                // Each datagram is only decoded and logged; getLength limits the text to the bytes
                // actually received, and trim drops surrounding whitespace.
                while (!IsThreadDisable) {
                    Log.d("UDP Demo", "准备接受");
                    // 准备接受数据
                    datagramSocket.receive(datagramPacket);
                    // 解析发送端的IP和发送的内容
                    String strMsg = new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();
                    Log.d("UDP Demo", "UDP get" + datagramPacket.getAddress().getHostAddress().toString() + ":" + strMsg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs both on a normal loop exit and on a receive failure, which frees port 8089
                // for a later call.
                datagramSocket.close();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param str
     *            发送的内容，要发送的字符串
     *
     * @param group
     *            ip地址
     *
     * @param port
     *            端口号
     *
     * @param TTL
     *            未使用，生存时间固定为 4
     *
     */
    static public void send(String str, int TTL, String group, int port) {

        // A null message is replaced with fixed text so the packet still goes out; sendUDP passes
        // only short digit strings.
        if (str == null)
            str = "Hello IdeasAndroid!";
        // 1. 创建多点广播的地址
        InetAddress inetAddress = null;
        MulticastSocket ms = null;
        try {
            // A new socket for every call, closed in the finally block below, so no socket
            // outlives one packet.
            ms = new MulticastSocket();
            ms.setTimeToLive(4);// 生存时间 [ 主要是为了 Internet 上 ip 包的生存时间， 简称 TTL(time to live) 值,

            // 范围在 0~255 之间 ]

            // 2. 获取的是 Internet地址（网络地址）,ip 类型 D 范围为 224.0.0.0 至 239.255.255.255
            // 且 组播地址/组播组 机制不同于普通 ip 地址， 看起来更像是一种 "标识" 在局域网上多台主机，
            // 如果要想收到发送的信息， 就汇总到同一组播组中， 同一时间可能会存在多个组播组。
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // If resolution fails, inetAddress stays null and the address check below skips the
            // send.
            inetAddress = InetAddress.getByName(LanAddress.of(group));

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // 3. 发送包也有地址和端口
        int msgLen = str.length();
        byte[] message = str.getBytes();

        DatagramPacket datagramPacket = new DatagramPacket(message, msgLen,
                inetAddress, port);

        // 4. 发送 数据包
        try {
            // Socket creation failed, so the method returns without sending; the finally block
            // runs but has nothing to close.
            if (ms == null) {
                return;
            }
            if (datagramPacket.getAddress() != null) {
                ms.send(datagramPacket);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ms != null) {
                ms.close();
            }
        }
    }

    /**
     * The whole sequence is resent on each pass; while isClosed is true MulticastSend returns at
     * once, so after closeSockt the current pass finishes quickly and the loop ends.
     */
    @Override
    public void run() {
        // 循环发送配网组播包，直到配置成功或关闭
        isCofigSuccess = false;
        isClosed = false;
        while (!isCofigSuccess) {
            sendUDP();
        }
    }


    /**
     * 把 int 获取一个 ip 格式数据
     *
     */
    private String intToIp(int i) {
        // Reads the lowest byte first: 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * Logs and prints each byte as two upper-case hex digits, padding single digits (5 becomes 05,
     * -1 becomes FF); the returned string is always empty.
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
     * @param hexString
     * @return 将十六进制转换为字节数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null, not an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // An odd-length string loses its last character: "ABC" yields the single byte 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble comes from the even position and the low nibble from the next one:
            // "1A" gives 1<<4 | 10 = 26.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte charToByte(char c) {
        // Relies on the upper-casing done in hexStringToBytes; characters outside 0-9 and A-F give
        // -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 发送多播udp通config提示报
     *
     * @param msg
     * @param ttl
     * @param host
     * @param port
     */
    private void MulticastSend(String msg, int ttl, String host, int port)
    {
        // Checked once per batch, so a close that arrives mid-batch still lets the remaining
        // copies go out.
        if (isClosed) {
            return;
        }
        // Each group is sent six times, 4 ms apart; an interrupt is logged and the loop continues
        // with the next copy.
        for (int i = 0; i < 6; i++) {
            try {
                send(msg, ttl, host, port);
                Thread.sleep(4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param algorithm
     *            获取算法
     */
    public void setAlgorithm(String algorithm) {
        acsn = algorithm;
    }

    /**
     * 组播地址格式
     *
     */
    private String memset() {
        // sendUDP fills this as status, sequence number and value; the first sync group becomes
        // 239.101.1.1.
        return "239.%d.%d.%d";
    }

    /**
     * One pass sends, in order: five sync groups, total length, command, SSID length, password
     * length, security mode, one group per SSID character, one per password character, and a
     * checksum. seq starts at 1 and rises by one per field, so the sync groups use 1 to 5,
     * security mode uses 10 and the first SSID character uses 11.
     */
    private void sendUDP() {
        int value, i;
        int seq = 1;
        int flagsum = 0;
        int wifilen;
        int wifissidlen;
        int wifipwdlen;
        char wifiname[];
        char wifipwd[];
        for (i = 0; i < 5; i++) {
            MulticastSend("1", 1, String.format(memset(),
                    I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, seq, 1), 38000);
            seq++;
            flagsum++;
        }

        // wifilen is 5 plus both string lengths plus 1; a 7-character cSsid and a 10-character
        // cPwd give 23.
        wifilen = 5 + cSsid.length() + cPwd.length() + 1;
        MulticastSend("2", 1, String.format(memset(),
                I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, seq, wifilen), 38000);
        seq++;

        MulticastSend("3", 1, String.format(memset(),
                I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, seq, 0x5f), 38000);
        seq++;

        wifissidlen = cSsid.length();
        MulticastSend("4", 1, String.format(memset(),
                I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN, seq, wifissidlen), 38000);
        seq++;

        wifipwdlen = cPwd.length();
        MulticastSend("44", 1, String.format(memset(),
                I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN, seq, wifipwdlen), 38000);
        seq++;
        value = 10;
        MulticastSend("444", 1, String.format(memset(),
                I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, seq, value), 38000);
        seq++;
        // 校验和包含长度、命令和安全模式字段
        flagsum += wifilen + 0x5f + wifissidlen + wifipwdlen + value;

        wifiname = cSsid.toCharArray();
        for (i = 0; i < cSsid.length(); i++) {
            // The character's code goes into the last octet and is added to the checksum.
            value = wifiname[i];
            flagsum += value;
            MulticastSend("4444", 1, String.format(memset(),
                    I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, seq, value), 38000);
            seq++;
        }
        wifipwd = cPwd.toCharArray();
        // An empty password still occupies one seq slot, carrying 0.
        if (TextUtils.isEmpty(cPwd)) {
            value = 0;
            flagsum += value;
            MulticastSend("44444", 1, String.format(memset(),
                    I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, seq, value), 38000);
            seq++;
        } else {
            for (i = 0; i < cPwd.length(); i++) {
                value = wifipwd[i];
                flagsum += value;
                MulticastSend("44444", 1, String.format(memset(),
                        I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, seq, value), 38000);
                seq++;
            }
        }
        // flagsum is 5 for the sync groups plus every field value; for cSsid "1ab" and cPwd "c" it
        // is 5+10+95+3+1+10+49+97+98+99 = 467, sent as 467 % 256 = 211.
        flagsum %= 256;
        MulticastSend("0", 1, String.format(memset(),
                I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, seq, flagsum), 38000);
    }

    /**
     * Setting isCofigSuccess ends run's loop, and isClosed makes any pass in progress skip its
     * remaining sends.
     */
    public void closeSockt() {
        isClosed = true;
        isCofigSuccess = true;
    }

    /**
     * 在ssid和密码后拼接sn号
     */
    void insetSN() {
        // With SN "ABCD1234", cSsid "home" becomes "1home12" and cPwd "pass" becomes "pass34"; an
        // SN shorter than four characters makes substring throw StringIndexOutOfBoundsException.
        cSsid = "1" + cSsid + (SN.substring(SN.length() - 4, SN.length() - 2));
        cPwd += (SN.substring(SN.length() - 2, SN.length()));
    }

}
