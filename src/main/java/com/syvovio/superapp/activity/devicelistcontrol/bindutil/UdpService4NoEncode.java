/*
 * Sends Wi-Fi credentials to a device by multicasting small UDP packets whose destination address,
 * not payload, carries the data: each packet goes to 239.<command>.<sequence>.<value> on port
 * 38000. run() repeats the full sequence of sync, length, command, SSID, password and checksum
 * packets until setFinish(true) is called. The static flags in Bridge are shared state: stopIt()
 * and closeSockt() set isUdpClosed so sending is skipped. After configuration, sendFindDeviceUDP()
 * broadcasts a query on port 80 from a socket bound to port 8089, waits up to three seconds for a
 * reply, and posts message 1 to the handler once on "config_success".
 */
package com.syvovio.superapp.activity.devicelistcontrol.bindutil;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.utils.Bridge;
import com.ralrazo.utils.LanAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

// I-LINK 不加密配置包
public class UdpService4NoEncode implements Runnable{
    /**
     * Same value as the what code that sendFindDeviceUDP posts to the handler on success, though
     * that method uses the literal 1.
     */
    public static final int SEND_SUCCESS_MESSAGE = 1;

    //------------------------------------I-LINK 指令---------------------------------------
    // I-LINK 同步包的指令值
    private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0;
    /**
     * Each command value becomes the second octet of a 239.x.y.z destination, so it must stay
     * within 0 to 255.
     */
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 101;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 102;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 103;
    // I-LINK 数据包的指令值
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 111;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 112;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 113;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 114;
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 115;
    // I-LINK 结尾的校验包
    private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 126;

    //I-LINK连接路由的SSID和密码
    private String cSsid = "ch_ap" ;
    /**
     * Both defaults are replaced in the constructor, and cPwd gets a fixed fallback when pwd is
     * null.
     */
    private String cPwd = "12345678";

    private byte[] Sync = new byte[5];  // I-LINK 配置包指令: 同步包，占 5 个字节
    /**
     * Volatile because run() polls it on the worker thread while setFinish is called from another
     * thread.
     */
    private volatile boolean isFinish = false;

    private Context mContext;

    private String SN;

    private Handler mHandler;

    /**
     * Static, so each new instance replaces the lock that an earlier instance created.
     */
    private static WifiManager.MulticastLock lock;

    /**
     * Clears Bridge.isUdpClosed so packets flow again. ssid must be non-null because sendUDP calls
     * its length().
     */
    public UdpService4NoEncode(String ssid,String pwd,Handler handler,Context context,String sn){

        Bridge.isUdpClosed = false;
        cSsid = ssid;
        if (pwd ==null){
            cPwd = "10241024";
        }else {
            cPwd = pwd;
        }
        SN=sn;
        mHandler = handler;
        mContext = context;

        WifiManager manager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        lock = manager.createMulticastLock("test wifi");

        insetCapital();
    }
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
    /**
     * Only sets the shared flag, so MulticastSend drops every packet; the run() loop keeps cycling
     * until setFinish(true).
     */
    public void stopIt(){
        Bridge.isUdpClosed =  true;
    }

    /**
     * 按 I-LINK 配置协议依次组播：同步包、数据长度、命令、SSID 长度、密码长度、
     * 加密方式、SSID、密码，最后是校验包。数据编码在组播 IP 地址中。
     */
    private void sendUDP() {

        // i_msg is the sequence number placed in the third octet; it is 6 when the sync loop ends.
        // With SSID "ab" and password "1234", data length uses 6, the command 7, the SSID length
        // 8, the password length 9, the security mode 10, the SSID chars 11 and 12, the password
        // chars 13 to 16, and the checksum 17.
        int i_msg = 1;
        int index = 0;
        // 同步包
        for (i_msg = 1; i_msg < 6; i_msg++) {
            UdpService4NoEncode.this.MulticastSend("1", 1, String.format(memset(),
                    I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC, i_msg, 1), 38000);
            index++;
        }

        // 数据长度：SSID 和 PWD 的大小加上其余字段的大小
        int bufmsgLen = 1 + (cSsid.length() + cPwd.length() + 1 + 4);

        UdpService4NoEncode.this.MulticastSend(
                "2",
                1,
                String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN,
                        i_msg++, bufmsgLen), 38000);
        UdpService4NoEncode.this.MulticastSend("3", 1, String.format(
                memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, i_msg++, 95), 38000);
        UdpService4NoEncode.this.MulticastSend(
                "4",
                1,
                String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN,
                        i_msg++, cSsid.length()), 38000);
        UdpService4NoEncode.this.MulticastSend(
                "44",
                1,
                String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN,
                        i_msg++, cPwd.length()), 38000);
        UdpService4NoEncode.this.MulticastSend(
                "444",
                1,
                String.format(memset(), this.I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD,
                        i_msg++, 0x0A), 38000);
        // Each char is sent as its UTF-16 code, so only characters up to 255 fit in an address
        // octet.
        char[] bufSSID = cSsid.toCharArray();
        char[] bufPWD = cPwd.toCharArray();

        // chSum is the sum of every value sent: 5 sync packets of value 1, the data length, the
        // command 95, both lengths and the mode 0x0A. For "ab"/"1234": 5+12+95+2+4+10 = 128, plus
        // 97+98 for the SSID and 202 for the password, gives 525, and 525 % 256 = 13.
        int chSum = index + bufmsgLen + 95 + cSsid.length() + cPwd.length()
                + 10;

        for (int j = 0; j < cSsid.length(); j++, i_msg++) {
            UdpService4NoEncode
                    .this
                    .MulticastSend("4444", 1, String.format(
                            memset(),
                            I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, i_msg,
                            (int) bufSSID[j]), 38000);

            chSum += (int) bufSSID[j];

        }

        // 如果AP无密码
        if (TextUtils.isEmpty(cPwd)) {
            // An empty password still sends one packet with value 0 and advances the sequence by
            // one. cPwd cannot be null here because the constructor replaced null.
            UdpService4NoEncode.this.MulticastSend(
                    "44444",
                    1,
                    String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD,
                            i_msg++, 0), 38000);
            chSum += 0;
        } else {// 如果AP有密码

            for (int j = 0; j < cPwd.length(); j++, i_msg++) {
                UdpService4NoEncode
                        .this
                        .MulticastSend("44444", 1, String.format(
                                memset(),
                                I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD,
                                i_msg, (int) bufPWD[j]), 38000);

                chSum += (int) bufPWD[j];
            }
        }
        chSum %= 256;
        UdpService4NoEncode.this.MulticastSend("0", 1,
                String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM,
                        i_msg++, chSum), 38000);

    }
    /**
     * 组播发送
     */
    private void MulticastSend(String msg, int isEncryptPasswd, String desip,
                               int desport) {


        // Checked before every packet, so a close request stops the current sequence partway
        // through.
        if (Bridge.isUdpClosed)
            return;

        try {
            send(msg, isEncryptPasswd, desip, desport);

            // The 4 ms pause paces the packets; a full sequence of n packets takes at least 4n ms.
            Thread.sleep(4);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Opens a new socket for each packet with TTL 4 and closes it in finally. The payload is only
     * a short label; the data travels in desip.
     */
    public static void send(String sendmsg, int isEncryptPasswd,
                            String desip, int desport) {
        // Initialisation
        if (sendmsg == null)
            sendmsg = "Hello IdeasAndroid!";
        InetAddress MultAddress = null;

        // Send
        MulticastSocket ms = null;
        try {
            ms = new MulticastSocket();
            ms.setTimeToLive(4);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MultAddress = InetAddress.getByName(LanAddress.of(desip));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        int packetlen = sendmsg.length();
        byte[] packetbuffer = sendmsg.getBytes();
        DatagramPacket dpack = new DatagramPacket(packetbuffer, packetlen,
                MultAddress, desport);
        // If the socket could not be created, nothing is sent.
        if (ms == null)
            return;
        try {
            // A failed address lookup leaves the address null, and the packet is then skipped.
            if (dpack.getAddress() != null) {
                ms.send(dpack);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ms.close();
        }
    }

    public void closeSockt() {
        // Setting isCofigSuccess true also stops sendFindDeviceUDP from posting the success
        // message later.
        Bridge.isUdpClosed = true;
        Bridge.isCofigSuccess = true;
    }
    /**
     * 配置成功，发送查找局域网中设备的指令
     */
    public void sendFindDeviceUDP() {

        // Acquired before the send and receive; both paths shown after socket creation release it.
        lock.acquire();
        MulticastSocket group = null;
        try {
            // Bound to the fixed port 8089 so the reply reaches this socket; if the port is taken,
            // creation fails and the method returns at the null check.
            group = new MulticastSocket(8089);
        } catch (SocketException e2) {
            e2.printStackTrace();
            Log.i("PH---1", "" + e2);
        } catch (IOException e1) {
            Log.i("PH---2", "" + e1);
            e1.printStackTrace();
        }
        // Broadcast address
        InetAddress ia = null;
        try {
            ia = InetAddress.getByName(LanAddress.of("255.255.255.255"));
            System.out.println(ia.isMulticastAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // Send
        char[] buft = "config_info?".toCharArray();
        // The buffer is 3 header bytes followed by the 12 ASCII bytes of "config_info?", 15 bytes
        // in all.
        byte[] buf = new byte[3 + buft.length];
        byte[] Sync = new byte[] { (byte) 0x55, (byte) 0xff, (byte) 0x0C };
        System.arraycopy(Sync, 0, buf, 0, Sync.length);
        for (int i = 0; i < buft.length; i++) {
            buf[i + 3] = (byte) buft[i];
        }
        byte[] packetbuffer = new byte[1024];
        DatagramPacket dpack = new DatagramPacket(buf, buf.length, ia, 80);
        DatagramPacket dpackResive = new DatagramPacket(packetbuffer,
                packetbuffer.length);
        if (group == null) {
            lock.release();
            return;
        }
        try {
            group.send(dpack);
            Log.i("PH---", "发送的同一路由下的数据： " + new String(buf, 0, dpack.getLength()));
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("PH---异常", "出现的异常： " + e);
        }
        Log.i("PH---", "准备接受");
        try {
            // On a 3-second timeout the exception is caught and the still-zeroed buffer is parsed;
            // trim() strips the NUL chars, leaving an empty string, so no message is sent.
            group.setSoTimeout(3000);
            group.receive(dpackResive);
        } catch (IOException e) {
            // 超时异常
            e.printStackTrace();
        }
        Log.i("PH---", "模块的IP地址=： " + dpackResive.getAddress());
        lock.release();
        // getData() returns the whole 1024-byte buffer, not just the received length, so 1021
        // bytes are copied and the trailing zeros are removed by trim().
        byte[] realyBuf = new byte[dpackResive.getData().length - 3];
        System.arraycopy(dpackResive.getData(), 3, realyBuf, 0,
                dpackResive.getData().length - 3);
        String info = new String(realyBuf, Charset.forName("UTF-8"));
        info = info.trim();
        Log.d("PH----" , "接收完毕  接收的信息是: "+info);
        // The flag check limits this to one message per run() session; the branch then sets both
        // flags to stop sending.
        if (info.equalsIgnoreCase("config_success") && Bridge.isCofigSuccess == false) {
            Message msgs = Message.obtain();
            msgs.what = 1;
            mHandler.sendMessage(msgs);
            Log.i("PH---","已经发送成功的msg");
            Bridge.isCofigSuccess = true;
            Bridge.isUdpClosed = true;
        }
        group.close();
    }
    private String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                + "." + (ip >> 24 & 0xFF);
    }
    @Override
    public void run() {

        // Reset so a new session can report success again.
        Bridge.isCofigSuccess = false;
        while (!isFinish) {
            sendUDP();
        }


    }

    void insetCapital() {

    }

    /**
     * The three %d fields take the command, the sequence number and the value, in that order.
     */
    private String memset() {
        return "239.%d.%d.%d";
    }
}
